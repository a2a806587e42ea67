/*
 * Supplies smelting recipes as break-table options when the context's source block state matches
 * Blocks.f_50094_. For each smelting recipe, collectRecipes finds the first usable stack, first in
 * the table's own inputs and then in the linked storage. It tests that stack as a one-item input
 * and adds an option carrying the computed result and the single source slot to consume. Stacks
 * flagged by BreakTableFluidOutputs are never used as ingredients.
 */
package com.tordeto.create_break.recipe;

import com.tordeto.create_break.recipe.fluid.BreakTableFluidOutputs;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;

public class FurnaceLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return context.sourceState().m_60713_(Blocks.f_50094_);
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Recipes are checked independently, so one stack may back several options, but each
        // recipe yields at most one option.
        for (SmeltingRecipe recipe : context.level().m_7465_().m_44013_(RecipeType.f_44108_)) {
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            SimpleContainer input = singleInput(sourceMatch.get().stack());
            ItemStack result = recipe.m_5874_(input, context.level().m_9598_());
            // Results that are empty or fail the m_246617_ check against the level's m_246046_
            // value are dropped.
            if (result.m_41619_() || !result.m_246617_(context.level().m_246046_())) {
                continue;
            }

            recipes.add(new FurnaceBreakTableRecipeOption(
                recipe,
                result,
                List.of(sourceMatch.get().source()),
                sourceMatch.get().linkedStorage()
            ));
        }
    }

    /**
     * Returns the first matching slot, with craft inputs taking priority over linked storage. The
     * match records the container only for storage slots and leaves it null for craft slots.
     */
    private Optional<SourceMatch> findInputSource(BreakTableRecipeContext context, Container linkedStorage, SmeltingRecipe recipe) {
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (canUseStack(stack) && recipe.m_5818_(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
            }
        }

        // With no linked storage, only the craft inputs are searched.
        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (canUseStack(stack) && recipe.m_5818_(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
                }
            }
        }

        return Optional.empty();
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.m_41619_()
                && !BreakTableFluidOutputs.shouldIgnoreAsCraftingIngredient(stack);
    }

    /**
     * Builds the one-slot container used for both matching and result building, holding the
     * m_41777_ result of the stack with m_41764_ applied as 1.
     */
    private SimpleContainer singleInput(ItemStack stack) {
        ItemStack input = stack.m_41777_();
        input.m_41764_(1);
        SimpleContainer container = new SimpleContainer(1);
        container.m_6836_(0, input);
        return container;
    }

    /**
     * Pairs the chosen source slot with its container (null for craft inputs) and the stack found
     * there.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage, ItemStack stack) {
    }
}
