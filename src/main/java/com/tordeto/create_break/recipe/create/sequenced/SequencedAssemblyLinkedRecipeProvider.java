/*
 * Offers Create sequenced assembly recipes at the break table when the source block is the Create
 * depot. Each recipe is flattened into one list of item ingredients and one list of fluid
 * ingredients, with its step data read through reflection. A backtracking search then assigns each
 * item ingredient to one unit of an available stack. The search first uses the crafting inputs
 * alone and, only if the items or fluids cannot be matched there, tries again with the linked
 * storage added. A recipe that can be matched becomes a SequencedAssemblyBreakTableRecipeOption
 * that shows the first result pool entry and keeps the whole pool for rolling.
 */
package com.tordeto.create_break.recipe.create.sequenced;

import com.tordeto.create_break.recipe.BreakTableIngredientSearchMemo;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidInputMatcher;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class SequencedAssemblyLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    private static final String DEPOT_ID = "create:depot";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isDepot(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        for (RecipeHolder<SequencedAssemblyRecipe> recipeHolder : context.level()
                .getRecipeManager()
                .getAllRecipesFor(sequencedAssemblyRecipeType())) {
            SequencedAssemblyRecipe recipe = recipeHolder.value();
            Optional<SequencedAssemblyRequirements> requirements = collectRequirements(recipe);
            if (requirements.isEmpty()) {
                continue;
            }

            // A crafting-only match is tried first, so linked storage is recorded on the option
            // only when it is actually needed. The fluid matcher is given the item sources already
            // chosen.
            Optional<List<BreakTableItemSource>> craftOnlySources = findItemSources(context, requirements.get().itemIngredients(), null);
            Optional<List<BreakTableFluidSource>> craftOnlyFluidSources = craftOnlySources.isPresent()
                    ? BreakTableFluidInputMatcher.find(context.inputs(), requirements.get().fluidIngredients(), craftOnlySources.get())
                    : Optional.empty();
            if (craftOnlySources.isPresent() && craftOnlyFluidSources.isPresent()) {
                addRecipeOption(context, recipes, recipeHolder, craftOnlySources.get(), null, craftOnlyFluidSources.get());
                continue;
            }

            // When the crafting-only attempt fails and no storage is linked, the recipe is
            // dropped.
            if (linkedStorage == null) {
                continue;
            }

            // This is a fresh search over crafting and storage slots together, so the resulting
            // sources may mix both kinds.
            Optional<List<BreakTableItemSource>> sourcesWithStorage =
                    findItemSources(context, requirements.get().itemIngredients(), linkedStorage);
            if (sourcesWithStorage.isEmpty()) {
                continue;
            }

            Optional<List<BreakTableFluidSource>> fluidSources =
                    BreakTableFluidInputMatcher.find(context.inputs(), requirements.get().fluidIngredients(), sourcesWithStorage.get());
            if (fluidSources.isEmpty()) {
                continue;
            }

            addRecipeOption(context, recipes, recipeHolder, sourcesWithStorage.get(), linkedStorage, fluidSources.get());
        }
    }

    /**
     * The item list starts with the initial ingredient, followed by each step's ingredients for
     * every loop. Example: with loops = 2 and one step whose ingredients are the transitional item
     * and a cog, the list becomes [initial, cog, cog].
     */
    private Optional<SequencedAssemblyRequirements> collectRequirements(SequencedAssemblyRecipe recipe) {
        List<Ingredient> itemIngredients = new ArrayList<>();
        List<SizedFluidIngredient> fluidIngredients = new ArrayList<>();
        Ingredient initialIngredient = recipe.getIngredient();
        // A missing or empty initial ingredient rejects the recipe outright.
        if (initialIngredient == null || initialIngredient.isEmpty()) {
            return Optional.empty();
        }
        itemIngredients.add(initialIngredient);

        ItemStack transitionalItem = getTransitionalItem(recipe);
        // If the reflective lookup fails, the sequence is empty and only the initial ingredient is
        // required.
        List<?> sequence = getSequence(recipe);
        int loops = recipe.getLoops();

        for (int loop = 0; loop < loops; loop++) {
            for (Object sequencedRecipe : sequence) {
                Object innerRecipe = getInnerRecipe(sequencedRecipe);
                if (innerRecipe == null) {
                    continue;
                }

                for (Ingredient ingredient : getRecipeIngredients(innerRecipe)) {
                    // An ingredient that accepts the transitional item is the piece carried
                    // between steps rather than an extra cost, so it is skipped. When no
                    // transitional item is known, nothing is skipped on this ground.
                    if (ingredient.isEmpty() || (!transitionalItem.isEmpty() && ingredient.test(transitionalItem))) {
                        continue;
                    }
                    itemIngredients.add(ingredient);
                }

                // Fluids are added again on each loop, so two loops of a step needing a fluid
                // require that fluid twice.
                fluidIngredients.addAll(getFluidIngredients(innerRecipe));
            }
        }

        // A recipe with nothing to roll is rejected, even if its inputs would match.
        if (recipe.resultPool.isEmpty()) {
            return Optional.empty();
        }

        return Optional.of(new SequencedAssemblyRequirements(itemIngredients, fluidIngredients));
    }

    private void addRecipeOption(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes,
            RecipeHolder<SequencedAssemblyRecipe> recipeHolder, List<BreakTableItemSource> itemSources,
            Container linkedStorage, List<BreakTableFluidSource> fluidSources) {
        SequencedAssemblyRecipe recipe = recipeHolder.value();
        ItemStack displayResult = primaryResult(recipe.resultPool);
        if (displayResult.isEmpty()) {
            return;
        }
        // Items disabled by the level's feature flags are not offered.
        if (!displayResult.isItemEnabled(context.level().enabledFeatures())) {
            return;
        }

        recipes.add(new SequencedAssemblyBreakTableRecipeOption(
                recipeHolder,
                displayResult,
                itemSources,
                linkedStorage,
                fluidSources,
                recipe.resultPool
        ));
    }

    /**
     * The result list is pre-filled with nulls so that assignIngredient can set index i directly.
     * Entry i is the source chosen for ingredient i. A new pool is built on each call, so the
     * counts used by an earlier search do not carry over.
     */
    private Optional<List<BreakTableItemSource>> findItemSources(BreakTableRecipeContext context,
            List<Ingredient> ingredients, Container linkedStorage) {
        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> assignedSources = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            assignedSources.add(null);
        }

        return assignIngredient(context, ingredients, pool, assignedSources, 0)
                ? Optional.of(assignedSources)
                : Optional.empty();
    }

    /**
     * Builds parallel lists of sources and remaining counts, with crafting slots first and then
     * storage slots, skipping empty slots. A slot holding 3 items can therefore satisfy 3
     * ingredients. The memo is given every stack that goes into the pool.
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

    // Backtracking search that assigns each ingredient to a distinct unit of an available stack
    private boolean assignIngredient(BreakTableRecipeContext context, List<Ingredient> ingredients,
            AvailableIngredientPool pool, List<BreakTableItemSource> assignedSources, int index) {
        // Every ingredient has been placed, so the assignment in assignedSources is complete.
        if (index >= ingredients.size()) {
            return true;
        }

        // The state key combines the ingredient index with the remaining counts. Reaching the same
        // index with the same counts again cannot succeed once it has failed.
        List<Integer> state = pool.memo().state(index, pool.counts());
        if (pool.memo().hasFailed(state)) {
            return false;
        }

        Ingredient ingredient = ingredients.get(index);
        // Each ingredient may try every source; states that already failed are not searched again.
        for (int i = 0; i < pool.sources().size(); i++) {
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            ItemStack stack = getStack(context, pool.linkedStorage(), source);
            if (stack.isEmpty() || !ingredient.test(stack)) {
                continue;
            }

            // One unit is taken before recursing, and the count and assignment are restored if the
            // rest fails. Example: two cog ingredients and a single slot holding 1 cog: the first
            // cog takes the slot, leaving its count at 0; the second finds no slot left, so the
            // first restores the count to 1 and tries other slots.
            pool.counts().set(i, pool.counts().get(i) - 1);
            assignedSources.set(index, source);
            if (assignIngredient(context, ingredients, pool, assignedSources, index + 1)) {
                return true;
            }
            pool.counts().set(i, pool.counts().get(i) + 1);
            assignedSources.set(index, null);
        }

        // The state is recorded as failed only after every source has been tried.
        pool.memo().markFailed(state);
        return false;
    }

    /**
     * Reads the live slot contents each time. A storage source with no linked container gives
     * EMPTY, which the search treats as a non-match.
     */
    private ItemStack getStack(BreakTableRecipeContext context, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return context.inputs().getItem(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.getItem(source.slot());
        }
        return ItemStack.EMPTY;
    }

    private ItemStack primaryResult(List<ProcessingOutput> resultPool) {
        if (resultPool.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return resultPool.get(0).getStack().copy();
    }

    /**
     * getMethod finds only public methods. Any reflective failure, or a value that is not an
     * ItemStack, gives EMPTY, and then no step ingredient is skipped as transitional.
     */
    private ItemStack getTransitionalItem(SequencedAssemblyRecipe recipe) {
        try {
            Method method = recipe.getClass().getMethod("getTransitionalItem");
            Object value = method.invoke(recipe);
            if (value instanceof ItemStack stack) {
                return stack.copy();
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return ItemStack.EMPTY;
    }

    private List<?> getSequence(SequencedAssemblyRecipe recipe) {
        try {
            Method method = recipe.getClass().getMethod("getSequence");
            Object value = method.invoke(recipe);
            if (value instanceof List<?> list) {
                return list;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return List.of();
    }

    /**
     * A null return makes collectRequirements skip that step entirely.
     */
    private Object getInnerRecipe(Object sequencedRecipe) {
        try {
            Method method = sequencedRecipe.getClass().getMethod("getRecipe");
            return method.invoke(sequencedRecipe);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Objects that are not a Recipe contribute no item ingredients.
     */
    private List<Ingredient> getRecipeIngredients(Object recipeObject) {
        if (recipeObject instanceof Recipe<?> recipe) {
            return recipe.getIngredients();
        }
        return List.of();
    }

    /**
     * Only SizedFluidIngredient elements are kept; other element types, or a value that is not
     * Iterable, contribute nothing.
     */
    private List<SizedFluidIngredient> getFluidIngredients(Object recipeObject) {
        try {
            Method method = recipeObject.getClass().getMethod("getFluidIngredients");
            Object value = method.invoke(recipeObject);
            if (!(value instanceof Iterable<?> iterable)) {
                return List.of();
            }

            List<SizedFluidIngredient> fluidIngredients = new ArrayList<>();
            for (Object object : iterable) {
                if (object instanceof SizedFluidIngredient fluidIngredient) {
                    fluidIngredients.add(fluidIngredient);
                }
            }
            return fluidIngredients;
        } catch (ReflectiveOperationException ignored) {
            return List.of();
        }
    }

    private RecipeType<SequencedAssemblyRecipe> sequencedAssemblyRecipeType() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }

    private boolean isDepot(BlockState state) {
        return DEPOT_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    private record SequencedAssemblyRequirements(List<Ingredient> itemIngredients,
            List<SizedFluidIngredient> fluidIngredients) {
    }

    /**
     * The counts list is changed in place during the search and restored on backtracking. The memo
     * records failed states for this pool only.
     */
    private record AvailableIngredientPool(List<BreakTableItemSource> sources, List<Integer> counts, Container linkedStorage,
            BreakTableIngredientSearchMemo memo) {
    }
}
