/*
 * Crushing-wheel recipe option that carries secondary processing outputs alongside the base
 * option's result, consumed sources and linked storage. Each constructor stores an immutable copy
 * of the bonus list, so later changes to the caller's list do not reach the option. When crafting
 * finishes, onCrafted passes that list, the player and the unchanged crafted count to
 * ProcessingBonusOutputs.rollAndGive.
 */
package com.tordeto.create_break.recipe.create.crushing;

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

public class CrushingWheelBreakTableRecipeOption extends BreakTableRecipeOption {
    private final List<ProcessingOutput> bonusOutputs;

    public CrushingWheelBreakTableRecipeOption(
        Recipe<?> recipe,
        ItemStack result,
        List<BreakTableItemSource> consumedSources,
        Container linkedStorage,
        List<ProcessingOutput> bonusOutputs
    ) {
        super(recipe, result, consumedSources, linkedStorage);
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    public CrushingWheelBreakTableRecipeOption(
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
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, craftedCount);
    }
}
