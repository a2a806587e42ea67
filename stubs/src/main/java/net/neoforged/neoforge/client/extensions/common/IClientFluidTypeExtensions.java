// Stand-in for NeoForge 21.1 net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions: textures and tint of a fluid.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // NeoForge gives water and lava these extensions; other fluids here register none.
        if (fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER) {
            return Vanilla.WATER;
        }
        if (fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA) {
            return Vanilla.LAVA;
        }
        return DEFAULT;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default int getTintColor(FluidStack stack) {
        return getTintColor();
    }

    default ResourceLocation getStillTexture(FluidStack stack) {
        return getStillTexture();
    }

    record Vanilla(int getTintColor, ResourceLocation getStillTexture) implements IClientFluidTypeExtensions {
        static final Vanilla WATER = new Vanilla(0xFF3F76E4, ResourceLocation.withDefaultNamespace("block/water_still"));
        static final Vanilla LAVA = new Vanilla(0xFFFFFFFF, ResourceLocation.withDefaultNamespace("block/lava_still"));
    }
}
