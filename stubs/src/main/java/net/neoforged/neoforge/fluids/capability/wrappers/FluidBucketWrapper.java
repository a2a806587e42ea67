// Stand-in for NeoForge 21.1 net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper: one bucket, all or nothing.
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidBucketWrapper implements IFluidHandlerItem {
    public static final int BUCKET_VOLUME = 1000;
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    public boolean canFillFluidType(FluidStack fluid) {
        return !new ItemStack(fluid.getFluid().getBucket()).isEmpty();
    }

    // The source fluid whose bucket is this item; the empty bucket holds nothing.
    public FluidStack getFluid() {
        // Only a BucketItem counts here, so a milk bucket reads as empty, and the fluid is found
        // by scanning the fluid registry for a source fluid with this bucket; NeoForge reads the
        // fluid straight from the bucket item and reports milk when its milk fluid is enabled.
        if (container.getItem() instanceof BucketItem) {
            for (Fluid fluid : BuiltInRegistries.FLUID) {
                if (fluid.getBucket() == container.getItem() && fluid.defaultFluidState().isSource()) {
                    return new FluidStack(fluid, BUCKET_VOLUME);
                }
            }
        }
        return FluidStack.EMPTY;
    }

    protected void setFluid(FluidStack fluidStack) {
        container = fluidStack.isEmpty() ? new ItemStack(Items.BUCKET) : FluidUtil.getFilledBucket(fluidStack);
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return BUCKET_VOLUME;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME || !getFluid().isEmpty()
                || !canFillFluidType(resource)) {
            return 0;
        }
        if (action.execute()) {
            setFluid(resource);
        }
        return BUCKET_VOLUME;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME) {
            return FluidStack.EMPTY;
        }
        FluidStack fluidStack = getFluid();
        if (!fluidStack.isEmpty() && FluidStack.isSameFluidSameComponents(fluidStack, resource)) {
            if (action.execute()) {
                setFluid(FluidStack.EMPTY);
            }
            return fluidStack;
        }
        return FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (container.getCount() != 1 || maxDrain < BUCKET_VOLUME) {
            return FluidStack.EMPTY;
        }
        FluidStack fluidStack = getFluid();
        if (!fluidStack.isEmpty() && action.execute()) {
            setFluid(FluidStack.EMPTY);
        }
        return fluidStack;
    }
}
