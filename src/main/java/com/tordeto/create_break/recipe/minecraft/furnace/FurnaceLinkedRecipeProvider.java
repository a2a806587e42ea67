/*
 * Offers every smelting recipe that an item in the break table's input slots or its linked storage
 * can feed, when the source block is a furnace. For each recipe from the level's recipe manager,
 * findInputSource returns the first slot whose one-item copy matches, searching craft slots before
 * storage slots. That single item is assembled into the result, and the option consumes that one
 * slot. Each recipe yields at most one option, but one slot can feed many recipes.
 */
package com.tordeto.create_break.recipe.minecraft.furnace;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;

public class FurnaceLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // Only the plain furnace block matches; other smelting blocks such as the blast furnace
        // and smoker do not.
        return context.sourceState().is(Blocks.FURNACE);
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (RecipeHolder<SmeltingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(RecipeType.SMELTING)) {
            SmeltingRecipe recipe = recipeHolder.value();
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            // The recipe is assembled from a one-item copy, so the count of the matched stack does
            // not affect the result.
            SingleRecipeInput input = singleInput(sourceMatch.get().stack());
            ItemStack result = recipe.assemble(input, context.level().registryAccess());
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            // The storage passed along comes from the match: null for a craft slot, and the linked
            // storage for a storage slot.
            recipes.add(new FurnaceBreakTableRecipeOption(recipeHolder, result, List.of(sourceMatch.get().source()), sourceMatch.get().linkedStorage()));
        }
    }

    /**
     * Returns the first match, so a craft slot always wins over a storage slot that holds the same
     * item.
     */
    private Optional<SourceMatch> findInputSource(BreakTableRecipeContext context, Container linkedStorage, SmeltingRecipe recipe) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
                }
            }
        }

        return Optional.empty();
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    private SingleRecipeInput singleInput(ItemStack stack) {
        // Copying before setCount leaves the stack in the container untouched.
        ItemStack input = stack.copy();
        input.setCount(1);
        return new SingleRecipeInput(input);
    }

    /**
     * Records the matched source, the container it came from (null for craft slots) and the stack
     * seen there.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage, ItemStack stack) {
    }
}
