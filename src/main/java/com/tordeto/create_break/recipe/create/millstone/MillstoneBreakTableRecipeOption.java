/*
 * Describes a millstone recipe option for the break table that keeps the milling recipe's bonus
 * outputs alongside the usual recipe, result, consumed sources and linked storage. When a craft
 * completes, it hands those bonus outputs and the number crafted to ProcessingBonusOutputs to be
 * rolled and given to the player.
 */
package com.tordeto.create_break.recipe.create.millstone;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.create.ProcessingBonusOutputs;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class MillstoneBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Holds the rollable outputs after the primary result, as an unmodifiable copy taken at
     * construction.
     */
    private final List<ProcessingOutput> bonusOutputs;

    public MillstoneBreakTableRecipeOption(
        Recipe<?> recipe,
        ItemStack result,
        List<BreakTableItemSource> consumedSources,
        Container linkedStorage,
        List<ProcessingOutput> bonusOutputs
    ) {
        super(recipe, result, consumedSources, linkedStorage);
        // List.copyOf throws on a null list or null elements, so callers must pass an empty list
        // when there are no bonuses.
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    public MillstoneBreakTableRecipeOption(
        RecipeHolder<?> recipeHolder,
        ItemStack result,
        List<BreakTableItemSource> consumedSources,
        Container linkedStorage,
        List<ProcessingOutput> bonusOutputs
    ) {
        super(recipeHolder, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    @Override
    public void onCrafted(Player player, int craftedCount) {
        // The crafted count is passed through, so three crafts roll the bonus list for three
        // crafts rather than one.
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, craftedCount);
    }
}
