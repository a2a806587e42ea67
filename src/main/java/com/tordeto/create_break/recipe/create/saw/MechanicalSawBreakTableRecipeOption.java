/*
 * Extends the break-table recipe option for Create cutting recipes. After a craft, it passes the
 * recipe's extra outputs beyond the main result, together with the crafted count, to
 * ProcessingBonusOutputs.rollAndGive. The extras are held as an unmodifiable copy, so later
 * changes to the caller's list do not reach this option.
 */
package com.tordeto.create_break.recipe.create.saw;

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

public class MechanicalSawBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Every output after the first in the cutting recipe's rollable results. It is empty when the
     * recipe has a single output.
     */
    private final List<ProcessingOutput> bonusOutputs;

    public MechanicalSawBreakTableRecipeOption(Recipe<?> recipe, ItemStack result,
            List<BreakTableItemSource> consumedSources, Container linkedStorage,
            List<ProcessingOutput> bonusOutputs) {
        super(recipe, result, consumedSources, linkedStorage);
        // List.copyOf throws on a null list or a null element, so a recipe without extras must
        // pass an empty list.
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    public MechanicalSawBreakTableRecipeOption(RecipeHolder<?> recipeHolder, ItemStack result,
            List<BreakTableItemSource> consumedSources, Container linkedStorage,
            List<ProcessingOutput> bonusOutputs) {
        super(recipeHolder, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    @Override
    public void onCrafted(Player player, int craftedCount) {
        // Only the extra outputs are handled in this override. craftedCount is handed on
        // unchanged.
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, craftedCount);
    }
}
