/*
 * Offers Create compacting recipes as break-table options when the block behind the table is a
 * Create basin. For each recipe it first tries to meet the item ingredients from the crafting grid
 * alone. Only if that or the fluid match fails, and linked storage exists, does it retry with grid
 * and storage slots pooled together. Items are matched by a backtracking search that takes one
 * unit per ingredient from a counted pool, using a memo of failed states. Index 0 of the rollable
 * results becomes the shown result and any later entries become bonus items.
 */
package com.tordeto.create_break.recipe.create.basin;

import com.tordeto.create_break.recipe.BreakTableIngredientSearchMemo;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidInputMatcher;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.mixer.CompactingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public class BasinCompactingLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Registry id that the source block's key must equal, compared as text, for this provider to
     * apply.
     */
    private static final String BASIN_ID = "create:basin";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isBasin(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        // Every compacting recipe is checked on each call, and options are appended to the
        // caller's list.
        for (RecipeHolder<CompactingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(compactingRecipeType())) {
            CompactingRecipe recipe = recipeHolder.value();

            // A null storage limits the pool to the crafting-grid slots.
            Optional<List<BreakTableItemSource>> craftOnlySources = findItemSources(context, recipe.getIngredients(), null);
            Optional<List<BreakTableFluidSource>> craftOnlyFluidSources = craftOnlySources.isPresent()
                    ? BreakTableFluidInputMatcher.find(context.inputs(), recipe.getFluidIngredients(), craftOnlySources.get())
                    : Optional.empty();
            // A grid-only match wins and is stored with a null linked storage, so no storage item
            // is drawn for it.
            if (craftOnlySources.isPresent() && craftOnlyFluidSources.isPresent()) {
                addRecipeOption(context, recipes, recipeHolder, craftOnlySources.get(), null, craftOnlyFluidSources.get());
                continue;
            }

            // Without linked storage there is nothing more to try for this recipe.
            if (linkedStorage == null) {
                continue;
            }

            Optional<List<BreakTableItemSource>> mixedSources = findItemSources(context, recipe.getIngredients(), linkedStorage);
            if (mixedSources.isEmpty()) {
                continue;
            }

            // The fluid matcher also receives the item sources already chosen for this attempt.
            Optional<List<BreakTableFluidSource>> fluidSources = BreakTableFluidInputMatcher.find(context.inputs(), recipe.getFluidIngredients(), mixedSources.get());
            if (fluidSources.isEmpty()) {
                continue;
            }

            addRecipeOption(context, recipes, recipeHolder, mixedSources.get(), linkedStorage, fluidSources.get());
        }
    }

    private void addRecipeOption(
            BreakTableRecipeContext context,
            List<BreakTableRecipeOption> recipes,
            RecipeHolder<CompactingRecipe> recipeHolder,
            List<BreakTableItemSource> itemSources,
            Container linkedStorage,
            List<BreakTableFluidSource> fluidSources
    ) {
        CompactingRecipe recipe = recipeHolder.value();
        List<ProcessingOutput> itemOutputs = recipe.getRollableResults();
        // Empty fluid results are dropped and the rest are copied, so the option holds its own
        // stacks.
        List<FluidStack> fluidOutputs = recipe.getFluidResults().stream()
                .filter(fluid -> !fluid.isEmpty())
                .map(FluidStack::copy)
                .toList();
        ItemStack result = primaryResult(itemOutputs);
        // A recipe with neither an item nor a fluid result adds no option.
        if (result.isEmpty() && fluidOutputs.isEmpty()) {
            return;
        }

        // Items disabled by the level's feature flags are skipped. A fluid-only recipe never
        // reaches this check because its result is empty.
        if (!result.isEmpty() && !result.isItemEnabled(context.level().enabledFeatures())) {
            return;
        }

        recipes.add(new BasinCompactingBreakTableRecipeOption(
                recipeHolder,
                result,
                itemSources,
                linkedStorage,
                fluidSources,
                fluidOutputs,
                bonusOutputs(itemOutputs)
        ));
    }

    private Optional<List<BreakTableItemSource>> findItemSources(BreakTableRecipeContext context, List<Ingredient> ingredients, Container linkedStorage) {
        // Null ingredients, and empty ones that list no items, are removed before the search, so
        // assigned indices follow this filtered list rather than the recipe's own list.
        List<Ingredient> filteredIngredients = ingredients.stream()
                .filter(this::isUsableItemIngredient)
                .toList();

        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> assignedSources = new ArrayList<>();
        // Pre-filled with nulls so the search can set each index directly and clear it when it
        // backtracks.
        for (int i = 0; i < filteredIngredients.size(); i++) {
            assignedSources.add(null);
        }

        // With no usable ingredients the search succeeds at once and returns an empty list.
        return assignIngredient(context, filteredIngredients, pool, assignedSources, 0)
                ? Optional.of(assignedSources)
                : Optional.empty();
    }

    private boolean isUsableItemIngredient(Ingredient ingredient) {
        return ingredient != null && (!ingredient.isEmpty() || ingredient.getItems().length > 0);
    }

    /**
     * Grid slots are listed before storage slots, so the search tries grid items first. Each count
     * starts at that stack's size, and every non-empty stack is registered with the memo.
     */
    private AvailableIngredientPool createAvailableIngredientPool(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        BreakTableIngredientSearchMemo memo = new BreakTableIngredientSearchMemo();

        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }

            sources.add(BreakTableItemSource.craft(slot));
            counts.add(stack.getCount());
            memo.add(stack);
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (stack.isEmpty()) {
                    continue;
                }

                sources.add(BreakTableItemSource.storage(slot));
                counts.add(stack.getCount());
                memo.add(stack);
            }
        }

        return new AvailableIngredientPool(sources, counts, linkedStorage, memo);
    }

    // Backtracking search that gives each ingredient one unit from an available source.
    private boolean assignIngredient(BreakTableRecipeContext context, List<Ingredient> ingredients, AvailableIngredientPool pool, List<BreakTableItemSource> assignedSources, int index) {
        if (index >= ingredients.size()) {
            return true;
        }

        // The memo key is built from the ingredient index and the remaining counts, so a state
        // already marked failed is cut off without searching it again.
        List<Integer> state = pool.memo().state(index, pool.counts());
        if (pool.memo().hasFailed(state)) {
            return false;
        }

        Ingredient ingredient = ingredients.get(index);
        for (int i = 0; i < pool.sources().size(); i++) {
            // A count is the number of units of that source not yet taken by earlier ingredients
            // in this search. A grid slot holding 2 can serve at most two ingredients.
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            ItemStack stack = getStack(context, pool.linkedStorage(), source);
            // The stack is read live from its container, while availability comes only from the
            // pool's counts.
            if (stack.isEmpty() || !ingredient.test(stack)) {
                continue;
            }

            // One unit is taken before recursing. If the remaining ingredients cannot be assigned,
            // the unit is put back and the next source is tried.
            pool.counts().set(i, pool.counts().get(i) - 1);
            assignedSources.set(index, source);

            if (assignIngredient(context, ingredients, pool, assignedSources, index + 1)) {
                return true;
            }

            pool.counts().set(i, pool.counts().get(i) + 1);
            assignedSources.set(index, null);
        }

        // Reached only after every source has failed for this state.
        pool.memo().markFailed(state);
        return false;
    }

    private ItemStack getStack(BreakTableRecipeContext context, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return context.inputs().getItem(source.slot());
        }

        // A storage source with no storage given yields an empty stack, which the search skips.
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.getItem(source.slot());
        }

        return ItemStack.EMPTY;
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Copied so the option does not share the recipe's own stack.
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        // Zero or one output means there are no bonus items.
        if (outputs.size() <= 1) {
            return List.of();
        }

        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    private RecipeType<CompactingRecipe> compactingRecipeType() {
        return AllRecipeTypes.COMPACTING.getType();
    }

    private boolean isBasin(BlockState state) {
        return BASIN_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    /**
     * sources and counts are parallel lists matched by index. counts is changed during the search
     * and restored on each backtrack, so after a failed search it holds its starting values again.
     */
    private record AvailableIngredientPool(
            List<BreakTableItemSource> sources,
            List<Integer> counts,
            Container linkedStorage,
            BreakTableIngredientSearchMemo memo
    ) {
    }
}
