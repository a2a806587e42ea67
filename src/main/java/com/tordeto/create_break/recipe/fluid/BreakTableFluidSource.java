/*
 * An immutable pairing of a grid slot with a fluid amount taken from it.
 */
package com.tordeto.create_break.recipe.fluid;

import net.neoforged.neoforge.fluids.FluidStack;

public record BreakTableFluidSource(int slot, FluidStack fluid) {
    public BreakTableFluidSource {
        fluid = fluid.copy();
    }
}
