/*
 * Wraps NeoForge's item fluid-handler lookup so that an empty stack yields an empty Optional
 * before any lookup is attempted.
 */
package com.tordeto.create_break.recipe.fluid;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class BreakTableFluidHandlers {
    private BreakTableFluidHandlers() {}

    public static Optional<IFluidHandlerItem> getItemFluidHandler(ItemStack stack) {
        if (stack.isEmpty()) {
            return Optional.empty();
        }

        return FluidUtil.getFluidHandler(stack);
    }
}
