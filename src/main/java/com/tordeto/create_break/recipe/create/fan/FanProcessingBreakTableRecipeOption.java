/*
 * Wraps a break-table recipe option so that the recipe's extra rolled outputs travel with it. When
 * crafting finishes, it hands the player, the crafted count and those outputs to
 * ProcessingBonusOutputs.rollAndGive. Both constructors take a snapshot of the bonus list with
 * List.copyOf, so later edits to the caller's list have no effect here.
 */
package com.tordeto.create_break.recipe.create.fan;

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

public class FanProcessingBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Unmodifiable. An empty list is allowed and is still passed to rollAndGive on every craft.
     */
    private final List<ProcessingOutput> bonusOutputs;

    public FanProcessingBreakTableRecipeOption(Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage, List<ProcessingOutput> bonusOutputs) {
        super(recipe, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    public FanProcessingBreakTableRecipeOption(RecipeHolder<?> recipeHolder, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage, List<ProcessingOutput> bonusOutputs) {
        super(recipeHolder, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    /**
     * This runs after the base option has done its crafting. It gives only the bonus outputs,
     * because the primary result was already supplied as the option's result.
     */
    @Override
    public void onCrafted(Player player, int craftedCount) {
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, craftedCount);
    }
}
