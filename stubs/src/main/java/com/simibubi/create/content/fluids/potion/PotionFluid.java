// Stand-in for Create 6 com.simibubi.create.content.fluids.potion.PotionFluid (with PotionFluidHandler's bottle conversions): a potion as a fluid, its potion and bottle type kept as components.
package com.simibubi.create.content.fluids.potion;

import com.simibubi.create.Create;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PotionFluid extends Fluid {
    public static final int BOTTLE_AMOUNT = 250;
    public static final PotionFluid POTION = new PotionFluid();
    // Create keeps this in AllDataComponents.POTION_FLUID_BOTTLE_TYPE.
    public static final DataComponentType<BottleType> BOTTLE_TYPE = DataComponentType.<BottleType>builder()
            .networkSynchronized(ByteBufCodecs.VAR_INT.map(i -> BottleType.values()[i], BottleType::ordinal))
            .build();

    public enum BottleType {
        REGULAR, SPLASH, LINGERING;

        Item item() {
            return this == SPLASH ? Items.SPLASH_POTION : this == LINGERING ? Items.LINGERING_POTION : Items.POTION;
        }

        static BottleType of(ItemStack stack) {
            return stack.is(Items.SPLASH_POTION) ? SPLASH : stack.is(Items.LINGERING_POTION) ? LINGERING : REGULAR;
        }
    }

    public static void register(IEventBus modEventBus) {
        DeferredRegister<Fluid> fluids = DeferredRegister.create(Registries.FLUID, Create.ID);
        fluids.register("potion", () -> POTION);
        fluids.register(modEventBus);
        DeferredRegister<DataComponentType<?>> components = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, Create.ID);
        components.register("potion_fluid_bottle_type", () -> BOTTLE_TYPE);
        components.register(modEventBus);
    }

    public static FluidStack of(int amount, PotionContents potionContents, BottleType bottleType) {
        FluidStack stack = new FluidStack(POTION, amount);
        stack.set(DataComponents.POTION_CONTENTS, potionContents);
        stack.set(BOTTLE_TYPE, bottleType);
        return stack;
    }

    // Water in a plain bottle is plain water; every other potion is the potion fluid.
    public static FluidStack getFluidFromPotionItem(ItemStack potion, int amount) {
        PotionContents contents = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        BottleType bottleType = BottleType.of(potion);
        if (contents.is(Potions.WATER) && bottleType == BottleType.REGULAR) {
            return new FluidStack(Fluids.WATER, amount);
        }
        return of(amount, contents, bottleType);
    }

    public static ItemStack fillBottle(FluidStack fluid) {
        if (fluid.is(Fluids.WATER)) {
            return PotionContents.createItemStack(Items.POTION, Potions.WATER);
        }
        ItemStack bottle = new ItemStack(fluid.getOrDefault(BOTTLE_TYPE, BottleType.REGULAR).item());
        bottle.set(DataComponents.POTION_CONTENTS, fluid.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
        return bottle;
    }

    @Override
    public Item getBucket() {
        return Items.AIR;
    }

    @Override
    protected boolean isSource(FluidState state) {
        return true;
    }
}
