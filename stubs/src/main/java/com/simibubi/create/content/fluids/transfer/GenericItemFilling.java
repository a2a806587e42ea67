// Stand-in for Create 6 com.simibubi.create.content.fluids.transfer.GenericItemFilling: fills glass bottles itself and other containers through their item fluid handler.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.content.fluids.potion.PotionFluid;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class GenericItemFilling {
    public static boolean canItemBeFilled(Level world, ItemStack stack) {
        if (stack.is(Items.GLASS_BOTTLE)) {
            return true;
        }
        if (stack.is(Items.MILK_BUCKET)) {
            return false;
        }
        IFluidHandlerItem tank = FluidUtil.getFluidHandler(stack.copyWithCount(1)).orElse(null);
        if (tank == null) {
            return false;
        }
        for (int i = 0; i < tank.getTanks(); i++) {
            if (tank.getFluidInTank(i).getAmount() < tank.getTankCapacity(i)) {
                return true;
            }
        }
        return false;
    }

    public static int getRequiredAmountForItem(Level world, ItemStack stack, FluidStack availableFluid) {
        if (stack.is(Items.GLASS_BOTTLE) && canFillGlassBottleInternally(availableFluid)) {
            return PotionFluid.BOTTLE_AMOUNT;
        }
        IFluidHandlerItem tank = FluidUtil.getFluidHandler(stack.copyWithCount(1)).orElse(null);
        if (tank == null) {
            return -1;
        }
        int filled = tank.fill(availableFluid, IFluidHandler.FluidAction.SIMULATE);
        return filled == 0 ? -1 : filled;
    }

    public static ItemStack fillItem(Level world, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        FluidStack toFill = availableFluid.copy();
        toFill.setAmount(requiredAmount);
        availableFluid.shrink(requiredAmount);
        if (stack.is(Items.GLASS_BOTTLE) && canFillGlassBottleInternally(toFill)) {
            stack.shrink(1);
            return PotionFluid.fillBottle(toFill);
        }
        ItemStack split = stack.copyWithCount(1);
        IFluidHandlerItem tank = FluidUtil.getFluidHandler(split).orElse(null);
        if (tank == null) {
            return ItemStack.EMPTY;
        }
        tank.fill(toFill, IFluidHandler.FluidAction.EXECUTE);
        ItemStack container = tank.getContainer().copy();
        stack.shrink(1);
        return container;
    }

    private static boolean canFillGlassBottleInternally(FluidStack fluid) {
        return fluid.getFluid() == Fluids.WATER || fluid.getFluid() == PotionFluid.POTION;
    }
}
