/*
 * Offers recipes to the break table when the linked source block is Create's mechanical mixer.
 * Options come from three passes that run in a fixed order: Create mixing recipes, potion mixing
 * recipes obtained reflectively from PotionMixingRecipes, and non-shaped crafting recipes with
 * more than one item ingredient. All three passes share one set of recipe ids, so an id already
 * added is not added again. Item ingredients are matched against the table's input slots and then
 * the linked storage using a backtracking search over per-slot counts. Basin-style recipes also
 * need their fluid inputs matched, and they carry bonus and fluid outputs on a
 * MixerBreakTableRecipeOption.
 */
package com.tordeto.create_break.recipe.create.mixer;

import com.tordeto.create_break.recipe.BreakTableIngredientSearchMemo;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidInputMatcher;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public class MechanicalMixerLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    private static final String MIXER_ID = "create:mechanical_mixer";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isMechanicalMixer(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        // Ids are recorded as strings. The order of the three collect calls below decides which
        // pass claims a shared id first.
        Set<String> addedRecipeIds = new HashSet<>();
        Container linkedStorage = context.linkedStorage();

        collectMixingRecipes(context, recipes, addedRecipeIds, linkedStorage);
        collectAutoBrewingRecipes(context, recipes, addedRecipeIds, linkedStorage);
        collectAutoShapelessRecipes(context, recipes, addedRecipeIds, linkedStorage);
    }

    private void collectMixingRecipes(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        Set<String> addedRecipeIds,
        Container linkedStorage
    ) {
        for (RecipeHolder<MixingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(mixingRecipeType())) {
            addBasinRecipeOption(
                context,
                recipes,
                addedRecipeIds,
                recipeHolder,
                recipeHolder.id().toString(),
                recipeHolder.value(),
                linkedStorage,
                false
            );
        }
    }

    /**
     * Potion recipes get a null holder and a synthetic id, and they are flagged as automatic
     * brewing on the option.
     */
    private void collectAutoBrewingRecipes(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        Set<String> addedRecipeIds,
        Container linkedStorage
    ) {
        // The running index keeps the synthetic ids distinct among the recipes of a single call.
        int index = 0;
        for (MixingRecipe recipe : getPotionMixingRecipes(context.level())) {
            addBasinRecipeOption(
                context,
                recipes,
                addedRecipeIds,
                null,
                syntheticPotionRecipeId(recipe, index++),
                recipe,
                linkedStorage,
                true
            );
        }
    }

    /**
     * Uses the sorted-by-item listing when it yields at least one recipe; otherwise it falls back
     * to createRecipes.
     */
    private List<MixingRecipe> getPotionMixingRecipes(Level level) {
        List<MixingRecipe> result = new ArrayList<>();
        if (tryCollectSortedPotionRecipes(level, result)) {
            return result;
        }

        tryCollectCreatedPotionRecipes(level, result);
        return result;
    }

    private boolean tryCollectSortedPotionRecipes(Level level, List<MixingRecipe> result) {
        try {
            // Looks up the one-argument method by name only, so its parameter type is checked
            // below before the level is passed.
            Method method = findPotionMethod("sortRecipesByItem", 1);
            if (method == null) {
                return false;
            }

            // getDeclaredMethods can return non-public methods, which is why access is forced
            // before invoking.
            method.setAccessible(true);
            Class<?> parameterType = method.getParameterTypes()[0];
            if (!Level.class.isAssignableFrom(parameterType)) {
                return false;
            }

            // The method is invoked as static, with a null receiver.
            Object value = method.invoke(null, level);
            if (!(value instanceof Map<?, ?> map)) {
                return false;
            }

            // Only the map's values are read; each value that is iterable is flattened into the
            // result.
            for (Object recipesObject : map.values()) {
                if (recipesObject instanceof Iterable<?> iterable) {
                    for (Object recipeObject : iterable) {
                        addPotionRecipeObject(recipeObject, result);
                    }
                }
            }

            // An empty listing counts as a failure so that the createRecipes fallback still runs.
            return !result.isEmpty();
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    private void tryCollectCreatedPotionRecipes(Level level, List<MixingRecipe> result) {
        try {
            // Prefer the level-aware overload, fall back to the parameterless one
            Method method = findPotionMethod("createRecipes", 1);
            Object value;
            if (method != null) {
                method.setAccessible(true);
                Class<?> parameterType = method.getParameterTypes()[0];
                if (!Level.class.isAssignableFrom(parameterType)) {
                    // An overload taking something other than a Level is not invoked, and the
                    // zero-argument form is not tried in that case.
                    return;
                }
                value = method.invoke(null, level);
            } else {
                method = findPotionMethod("createRecipes", 0);
                if (method == null) {
                    return;
                }
                method.setAccessible(true);
                value = method.invoke(null);
            }

            // A non-iterable return value yields no potion recipes.
            if (!(value instanceof Iterable<?> iterable)) {
                return;
            }

            for (Object recipeObject : iterable) {
                addPotionRecipeObject(recipeObject, result);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    /**
     * Returns the first declared method with the given name and parameter count, or null when
     * there is none.
     */
    private Method findPotionMethod(String name, int parameterCount) {
        for (Method method : PotionMixingRecipes.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Accepts a MixingRecipe directly, or any object whose public value() method returns one;
     * anything else is silently skipped.
     */
    private void addPotionRecipeObject(Object recipeObject, List<MixingRecipe> result) {
        if (recipeObject instanceof MixingRecipe recipe) {
            result.add(recipe);
            return;
        }

        // Unwrap holder-like objects exposing value()
        try {
            Method valueMethod = recipeObject.getClass().getMethod("value");
            Object value = valueMethod.invoke(recipeObject);
            if (value instanceof MixingRecipe recipe) {
                result.add(recipe);
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private void collectAutoShapelessRecipes(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        Set<String> addedRecipeIds,
        Container linkedStorage
    ) {
        for (RecipeHolder<CraftingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            // Shaped recipes are excluded, so only shapeless and other non-shaped crafting recipes
            // can be offered through the mixer.
            if (recipe instanceof ShapedRecipe) {
                continue;
            }

            List<Ingredient> ingredients = recipe.getIngredients().stream()
                .filter(this::isUsableItemIngredient)
                .toList();
            // A recipe needs at least two usable item ingredients, so a one-ingredient recipe is
            // skipped.
            if (ingredients.size() <= 1) {
                continue;
            }

            Optional<List<BreakTableItemSource>> itemSources = findItemIngredientSources(context, ingredients, linkedStorage);
            if (itemSources.isEmpty()) {
                continue;
            }

            String id = recipeHolder.id().toString();
            // The id is claimed only after sources are found, so a recipe with no sources does not
            // block a later pass.
            if (!addedRecipeIds.add(id)) {
                continue;
            }

            // The static result is used when it is not empty; otherwise the recipe is assembled
            // against a 3x3 grid copied from the table's inputs.
            ItemStack result = recipe.getResultItem(context.level().registryAccess()).copy();
            if (result.isEmpty()) {
                result = recipe.assemble(createCraftingInput(context.inputs()), context.level().registryAccess());
            }
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            // Shapeless options use the plain option type, with no bonus or fluid outputs.
            recipes.add(new BreakTableRecipeOption(
                recipeHolder,
                result,
                itemSources.get(),
                linkedStorage
            ));
        }
    }

    private void addBasinRecipeOption(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        Set<String> addedRecipeIds,
        RecipeHolder<? extends BasinRecipe> recipeHolder,
        String recipeId,
        BasinRecipe recipe,
        Container linkedStorage,
        boolean automaticBrewing
    ) {
        // Item sources are found first and then handed to the fluid matcher together with the
        // recipe's fluid ingredients, so both must be satisfiable for the recipe to be offered.
        Optional<List<BreakTableItemSource>> itemSources = findItemIngredientSources(context, recipe.getIngredients(), linkedStorage);
        if (itemSources.isEmpty()) {
            return;
        }

        Optional<List<BreakTableFluidSource>> fluidSources = BreakTableFluidInputMatcher.find(
            context.inputs(),
            recipe.getFluidIngredients(),
            itemSources.get()
        );
        if (fluidSources.isEmpty()) {
            return;
        }

        List<ProcessingOutput> outputs = recipe.getRollableResults();
        // Empty fluid results are dropped, and the remaining ones are copied so the option does
        // not share the recipe's stacks.
        List<FluidStack> fluidOutputs = recipe.getFluidResults().stream()
            .filter(fluid -> !fluid.isEmpty())
            .map(FluidStack::copy)
            .toList();
        ItemStack result = primaryResult(outputs);
        List<ProcessingOutput> bonusOutputs = bonusOutputs(outputs);
        // A recipe is kept if it has an item result or at least one fluid output; a fluid-only
        // recipe passes with an empty item result.
        if (result.isEmpty() && fluidOutputs.isEmpty()) {
            return;
        }

        // The id is claimed before the feature check below, so a recipe rejected there still
        // blocks the same id in later passes.
        if (!addedRecipeIds.add(recipeId)) {
            return;
        }

        // The feature-flag check applies only when there is an item result.
        if (!result.isEmpty() && !result.isItemEnabled(context.level().enabledFeatures())) {
            return;
        }

        // Recipes from the recipe manager keep their holder; potion recipes, which have none, use
        // the constructor that takes the bare recipe.
        if (recipeHolder != null) {
            recipes.add(new MixerBreakTableRecipeOption(
                recipeHolder,
                result,
                itemSources.get(),
                linkedStorage,
                bonusOutputs,
                fluidOutputs,
                fluidSources.get(),
                automaticBrewing
            ));
            return;
        }

        recipes.add(new MixerBreakTableRecipeOption(
            recipe,
            result,
            itemSources.get(),
            linkedStorage,
            bonusOutputs,
            fluidOutputs,
            fluidSources.get(),
            automaticBrewing
        ));
    }

    private RecipeType<MixingRecipe> mixingRecipeType() {
        return AllRecipeTypes.MIXING.getType();
    }

    /**
     * Returns one source per usable ingredient, in the order of the filtered list, or empty if
     * some ingredient cannot be covered. Indices refer to the filtered ingredients, not to the
     * recipe's original list.
     */
    private Optional<List<BreakTableItemSource>> findItemIngredientSources(
        BreakTableRecipeContext context,
        List<Ingredient> ingredients,
        Container linkedStorage
    ) {
        List<Ingredient> filteredIngredients = ingredients.stream()
            .filter(this::isUsableItemIngredient)
            .toList();

        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> ingredientSources = new ArrayList<>();
        // Pre-filling with nulls lets the search assign each index with set.
        for (int i = 0; i < filteredIngredients.size(); i++) {
            ingredientSources.add(null);
        }

        return assignIngredient(context, filteredIngredients, pool, ingredientSources, 0)
            ? Optional.of(ingredientSources)
            : Optional.empty();
    }

    /**
     * Builds parallel lists of non-empty slots and their stack counts, with input slots before
     * storage slots, and records each stack in the search memo.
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

    // Backtracking search assigning each ingredient one item from the pool
    private boolean assignIngredient(
        BreakTableRecipeContext context,
        List<Ingredient> ingredients,
        AvailableIngredientPool pool,
        List<BreakTableItemSource> ingredientSources,
        int index
    ) {
        if (index >= ingredients.size()) {
            return true;
        }

        // Failed states are keyed by the index together with the remaining counts, so a branch
        // reached again with the same counts is pruned at once. For two ingredients both needing
        // item A and one slot holding one A: index 0 takes it, index 1 finds none and marks
        // (1,[0]), the count goes back to 1, and then (0,[1]) is marked failed.
        List<Integer> state = pool.memo().state(index, pool.counts());
        if (pool.memo().hasFailed(state)) {
            return false;
        }

        Ingredient ingredient = ingredients.get(index);
        for (int i = 0; i < pool.sources().size(); i++) {
            // Entries with no units left are skipped, so a stack of 2 can serve at most two
            // ingredients.
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            ItemStack stack = getStack(context, pool.linkedStorage(), source);
            if (stack.isEmpty() || !ingredient.test(stack)) {
                continue;
            }

            // counts is the pool's shared mutable list, so the decrement here must be undone on
            // failure, as done below.
            pool.counts().set(i, pool.counts().get(i) - 1);
            ingredientSources.set(index, source);

            if (assignIngredient(context, ingredients, pool, ingredientSources, index + 1)) {
                return true;
            }

            pool.counts().set(i, pool.counts().get(i) + 1);
            ingredientSources.set(index, null);
        }

        // A state is marked only after every pool entry has been tried for this index.
        pool.memo().markFailed(state);
        return false;
    }

    /**
     * A storage source with no linked container resolves to an empty stack, which the search
     * treats as unusable.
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

    private boolean isUsableItemIngredient(Ingredient ingredient) {
        // An ingredient is kept if it is non-empty or if it still lists matching items; null
        // ingredients are dropped.
        return ingredient != null && (!ingredient.isEmpty() || ingredient.getItems().length > 0);
    }

    /**
     * Always builds a 3x3 grid from copies of the first nine input slots; for a 4-slot container,
     * slots 4 to 8 are filled with empty stacks.
     */
    private CraftingInput createCraftingInput(Container inputs) {
        int width = 3;
        int height = 3;
        List<ItemStack> items = new ArrayList<>(width * height);

        for (int slot = 0; slot < width * height; slot++) {
            if (slot < inputs.getContainerSize()) {
                items.add(inputs.getItem(slot).copy());
            } else {
                items.add(ItemStack.EMPTY);
            }
        }

        return CraftingInput.of(width, height, items);
    }

    private ItemStack primaryResult(List<ProcessingOutput> outputs) {
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return outputs.get(0).getStack().copy();
    }

    private List<ProcessingOutput> bonusOutputs(List<ProcessingOutput> outputs) {
        if (outputs.size() <= 1) {
            return List.of();
        }

        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    /**
     * For the first recipe, the id looks like create_break:auto_potion_mixing/ followed by the
     * class name, /0/, and the recipe's identity hash in hex.
     */
    private String syntheticPotionRecipeId(MixingRecipe recipe, int index) {
        return "create_break:auto_potion_mixing/"
            + recipe.getClass().getName()
            + "/"
            + index
            + "/"
            + Integer.toUnsignedString(System.identityHashCode(recipe), 16);
    }

    private boolean isMechanicalMixer(BlockState state) {
        // String.valueOf turns the registry key into text for comparison and also tolerates a null
        // key.
        return MIXER_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    /**
     * Holds the slot sources and their remaining counts as parallel lists, together with the
     * linked container and the failure memo. The search mutates the counts during backtracking.
     */
    private record AvailableIngredientPool(
        List<BreakTableItemSource> sources,
        List<Integer> counts,
        Container linkedStorage,
        BreakTableIngredientSearchMemo memo
    ) {
    }
}
