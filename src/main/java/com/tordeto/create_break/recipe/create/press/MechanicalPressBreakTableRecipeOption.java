/*
 * Describes a break table option for pressing recipes that behaves like the base item option, plus
 * rolls for the recipe's extra outputs after each craft. It keeps an immutable copy of those bonus
 * outputs.
 */
package com.tordeto.create_break.recipe.create.press;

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

public class MechanicalPressBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Outputs after the primary result, which the provider has already split off as the main
     * result.
     */
    private final List<ProcessingOutput> bonusOutputs;

    public MechanicalPressBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<ProcessingOutput> bonusOutputs
    ) {
        super(recipe, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    public MechanicalPressBreakTableRecipeOption(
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
        // craftedCount is passed straight through, so crafting 4 results rolls the bonus table for
        // 4 crafts instead of once.
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, craftedCount);
    }
}
