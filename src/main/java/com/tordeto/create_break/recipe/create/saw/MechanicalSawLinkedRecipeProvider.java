/*
 * Offers Create cutting recipes at the break table when the source block is the mechanical saw.
 * For each cutting recipe, collectRecipes looks for one non-empty stack that matches the recipe as
 * a single item, checking the crafting inputs first and the linked storage second. The first
 * rollable output becomes the shown result, and any later outputs become the option's bonus
 * outputs. Each option consumes exactly one source slot and records the linked storage only when
 * the match was found there.
 */
package com.tordeto.create_break.recipe.create.saw;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class MechanicalSawLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Compared against the string form of the source block's registry key.
     */
    private static final String MECHANICAL_SAW_ID = "create:mechanical_saw";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isMechanicalSaw(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        // Each cutting recipe yields at most one option, and options are added in the order the
        // recipe manager returns them.
        for (RecipeHolder<CuttingRecipe> recipeHolder : context.level()
                .getRecipeManager()
                .getAllRecipesFor(cuttingRecipeType())) {
            CuttingRecipe recipe = recipeHolder.value();
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            List<ProcessingOutput> outputs = recipe.getRollableResults();
            ItemStack result = primaryResult(outputs);
            // Recipes with no outputs are skipped, as are recipes whose first output item is
            // disabled by the level's enabled feature flags.
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            recipes.add(new MechanicalSawBreakTableRecipeOption(
                    recipeHolder,
                    result,
                    List.of(sourceMatch.get().source()),
                    sourceMatch.get().linkedStorage(),
                    bonusOutputs(outputs)
            ));
        }
    }

    /**
     * Crafting slots are scanned before storage slots, so an item present in both is taken from
     * the crafting grid, and the lowest matching slot index wins. A craft-slot match carries a
     * null storage, and a storage match carries the container it came from.
     */
    private Optional<SourceMatch> findInputSource(BreakTableRecipeContext context, Container linkedStorage, CuttingRecipe recipe) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (!canUseStack(stack)) {
                continue;
            }
            // Testing a one-item copy means the slot's stack size does not affect matching: a slot
            // of 64 logs matches exactly as a slot of one would.
            if (recipe.matches(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!canUseStack(stack)) {
                    continue;
                }
                if (recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage));
                }
            }
        }
        return Optional.empty();
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    /**
     * The stack is copied before setCount(1) so the real slot is not changed. The single-slot
     * ItemStackHandler wrapped in RecipeWrapper gives the recipe a one-slot input.
     */
    private RecipeWrapper singleInput(ItemStack stack) {
        ItemStack input = stack.copy();
        input.setCount(1);
        ItemStackHandler handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, input);
        return new RecipeWrapper(handler);
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Returns a copy so that adjusting the shown result cannot change the output stored in the
        // recipe.
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        // With outputs [planks, sawdust], the result is planks and the bonus list is [sawdust].
        // With a single output, the bonus list is empty.
        if (outputs.size() <= 1) {
            return List.of();
        }
        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    private RecipeType<CuttingRecipe> cuttingRecipeType() {
        return AllRecipeTypes.CUTTING.getType();
    }

    private boolean isMechanicalSaw(BlockState state) {
        // String.valueOf turns a null key into the text "null", which never equals the saw id.
        return MECHANICAL_SAW_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    /**
     * The linkedStorage is null when the source is a crafting slot.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage) {
    }
}
