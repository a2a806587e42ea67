/*
 * Bundles what a provider needs about one candidate block: the level, the table and source
 * positions, the source block state, the craft inputs and an optional linked storage.
 */
package com.tordeto.create_break.recipe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public record BreakTableRecipeContext(
        Level level,
        BlockPos tablePos,
        BlockPos sourcePos,
        BlockState sourceState,
        CraftingContainer inputs,
        Container linkedStorage
) {
    public BreakTableRecipeContext(
            Level level,
            BlockPos tablePos,
            BlockPos sourcePos,
            BlockState sourceState,
            CraftingContainer inputs
    ) {
        // The five-argument form leaves linkedStorage null, so providers can receive a context
        // that has no storage.
        this(level, tablePos, sourcePos, sourceState, inputs, null);
    }
}
