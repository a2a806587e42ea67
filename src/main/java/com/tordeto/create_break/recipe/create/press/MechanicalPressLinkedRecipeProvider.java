/*
 * Supplies pressing recipes to the break table when its source block is the mechanical press. For
 * each pressing recipe, collectRecipes looks for the first non-empty stack that matches, searching
 * crafting grid slots and then the linked storage. It takes the recipe's first rollable output as
 * the result and the remaining outputs as bonuses. It adds one
 * MechanicalPressBreakTableRecipeOption for each recipe with a usable input and an enabled result.
 */
package com.tordeto.create_break.recipe.create.press;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalPressLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Compared with the text form of the block's registry key, not with a block reference.
     */
    private static final String MECHANICAL_PRESS_ID = "create:mechanical_press";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isMechanicalPress(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (RecipeHolder<PressingRecipe> recipeHolder :
                context.level().getRecipeManager().getAllRecipesFor(pressingRecipeType())) {
            PressingRecipe recipe = recipeHolder.value();
            // Each recipe consumes exactly one source, the first matching stack found.
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            List<ProcessingOutput> outputs = recipe.getRollableResults();
            ItemStack result = primaryResult(outputs);
            // Recipes with no outputs are skipped, as are recipes whose result item is turned off
            // by the level's enabled feature flags.
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            recipes.add(new MechanicalPressBreakTableRecipeOption(
                    recipe,
                    result,
                    List.of(sourceMatch.get().source()),
                    sourceMatch.get().linkedStorage(),
                    bonusOutputs(outputs)
            ));
        }
    }

    // Crafting grid slots are searched before the linked storage.
    private Optional<SourceMatch> findInputSource(
            BreakTableRecipeContext context,
            Container linkedStorage,
            PressingRecipe recipe
    ) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            // Matching tests a one-item copy, so the size of the real stack has no effect on
            // whether the recipe applies.
            if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null));
            }
        }

        // A null linked storage means only the crafting grid is searched.
        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (canUseStack(stack) && recipe.matches(singleInput(stack), context.level())) {
                    return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage));
                }
            }
        }

        return Optional.empty();
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    private SingleRecipeInput singleInput(ItemStack stack) {
        // Copying before setCount leaves the stack in the real slot untouched.
        ItemStack input = stack.copy();
        input.setCount(1);
        return new SingleRecipeInput(input);
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        // For outputs [A, B, C] the bonus list is [B, C]; a single output or an empty list gives
        // no bonuses.
        if (outputs.size() <= 1) {
            return List.of();
        }
        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    private RecipeType<PressingRecipe> pressingRecipeType() {
        return AllRecipeTypes.PRESSING.getType();
    }

    private boolean isMechanicalPress(BlockState state) {
        // String.valueOf turns the key into text, such as the namespaced id, so it can be compared
        // with the constant.
        return MECHANICAL_PRESS_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    /**
     * Pairs a matched slot with the container it came from; the container is null when the slot is
     * in the crafting grid.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage) {
    }
}
