/*
 * Offers mechanical crafting recipes as options when the context's block is a mechanical crafter.
 * Each recipe's non-empty ingredients are matched against the crafting input slots first, and only
 * if that fails against the inputs plus the linked storage. findSources builds a pool of non-empty
 * slots and their counts, then assignIngredient gives each ingredient one slot by depth-first
 * search: it takes one unit from the pool while the deeper search runs and puts it back if that
 * search fails. A memo records failed search states so they are not tried again. A successful
 * assignment becomes a BreakTableRecipeOption holding the chosen slots, and the linked storage
 * only when storage was needed.
 */
package com.tordeto.create_break.recipe.create.crafter;

import com.tordeto.create_break.recipe.BreakTableIngredientSearchMemo;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;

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

public class MechanicalCrafterLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Compared with the block's registry key rendered as a string, so only this exact block ID
     * matches.
     */
    private static final String MECHANICAL_CRAFTER_ID = "create:mechanical_crafter";

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return isMechanicalCrafter(context.sourceState());
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        // Every mechanical crafting recipe in the level's recipe manager is tried, and each adds
        // at most one option per call.
        for (RecipeHolder<MechanicalCraftingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(mechanicalCraftingRecipeType())) {
            MechanicalCraftingRecipe recipe = recipeHolder.value();
            List<Ingredient> ingredients = requiredIngredients(recipe);
            // A recipe whose slots are all blank has nothing to consume and is skipped.
            if (ingredients.isEmpty()) {
                continue;
            }

            // Passing null limits the pool to crafting input slots, so a recipe that the inputs
            // alone satisfy never draws on storage.
            Optional<List<BreakTableItemSource>> craftOnlySources = findSources(context, ingredients, null);
            if (craftOnlySources.isPresent()) {
                addRecipeOption(context, recipes, recipeHolder, craftOnlySources.get(), null);
                continue;
            }

            // Without linked storage the wider search would only repeat the first one.
            if (linkedStorage == null) {
                continue;
            }

            Optional<List<BreakTableItemSource>> sourcesWithStorage = findSources(context, ingredients, linkedStorage);
            sourcesWithStorage.ifPresent(sources -> addRecipeOption(context, recipes, recipeHolder, sources, linkedStorage));
        }
    }

    // 새 옵션은 저장소를 실제로 쓸 때만 linkedStorage를 붙임
    private void addRecipeOption(
        BreakTableRecipeContext context,
        List<BreakTableRecipeOption> recipes,
        RecipeHolder<MechanicalCraftingRecipe> recipeHolder,
        List<BreakTableItemSource> sources,
        Container linkedStorage
    ) {
        MechanicalCraftingRecipe recipe = recipeHolder.value();
        // The result is copied so the option does not share the stack held by the recipe.
        ItemStack result = recipe.getResultItem(context.level().registryAccess()).copy();
        if (result.isEmpty()) {
            return;
        }


        // Results whose item is disabled by the level's enabled feature flags are not offered.
        if (!result.isItemEnabled(context.level().enabledFeatures())) {
            return;
        }


        // linkedStorage is null here for input-only matches, which marks the option as not using
        // storage.
        recipes.add(new BreakTableRecipeOption(recipeHolder, result, sources, linkedStorage));
    }

    // 메커니컬 크래프터는 Ingredient 목록이 레시피 슬롯 목록으로 들어와서 빈 칸을 제외하고 사용
    private List<Ingredient> requiredIngredients(MechanicalCraftingRecipe recipe) {
        // For example, a 3x3 pattern with two blank cells yields seven ingredients, and each needs
        // one unit from the pool.
        return recipe.getIngredients().stream()
            .filter(ingredient -> !ingredient.isEmpty())
            .toList();
    }

    private Optional<List<BreakTableItemSource>> findSources(
        BreakTableRecipeContext context,
        List<Ingredient> ingredients,
        Container linkedStorage
    ) {
        // A fresh pool per call means counts reserved while searching one recipe never carry over
        // to the next recipe or to the storage retry.
        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> sources = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            // Filled with nulls so assignIngredient can set the position for each index directly;
            // on success every position holds a source.
            sources.add(null);
        }
        return assignIngredient(context, ingredients, pool, sources, 0)
            ? Optional.of(sources)
            : Optional.empty();
    }

    private AvailableIngredientPool createAvailableIngredientPool(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        BreakTableIngredientSearchMemo memo = new BreakTableIngredientSearchMemo();

        // Input slots are added before storage slots, and the search tries sources in list order,
        // so inputs are always tried first for each ingredient.
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            sources.add(BreakTableItemSource.craft(slot));
            // Counts start at the stack size, so a slot holding 3 items can serve at most three
            // ingredients in one assignment.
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

    /**
     * Depth-first search with backtracking. For example, if a slot holds 2 items and three
     * ingredients accept them, the third must be found elsewhere or the search backs up and tries
     * another slot for an earlier ingredient. A state that failed once is not searched again.
     */
    private boolean assignIngredient(
        BreakTableRecipeContext context,
        List<Ingredient> ingredients,
        AvailableIngredientPool pool,
        List<BreakTableItemSource> assignedSources,
        int index
    ) {
        // Every ingredient has a slot, so the whole recipe is covered.
        if (index >= ingredients.size()) {
            return true;
        }

        // The state is built from the ingredient index and the current counts, so a state that
        // already failed is rejected at once, however the search arrived there.
        List<Integer> state = pool.memo.state(index, pool.counts);
        if (pool.memo.hasFailed(state)) {
            return false;
        }

        Ingredient ingredient = ingredients.get(index);
        for (int i = 0; i < pool.sources.size(); i++) {
            // A slot whose units are all reserved by earlier ingredients can't serve this one.
            if (pool.counts.get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources.get(i);
            // The item is read from its container for the ingredient test, while the number of
            // units left comes from the pool's counts.
            ItemStack stack = getStack(context, pool.linkedStorage, source);
            if (stack.isEmpty() || !ingredient.test(stack)) {
                continue;
            }

            pool.counts.set(i, pool.counts.get(i) - 1);
            assignedSources.set(index, source);

            // 앞쪽 그리드 Ingredient와 뒤쪽 Ingredient가 같은 재료를 경쟁해도 한 번에 하나씩 재료 사용량을 확보
            if (assignIngredient(context, ingredients, pool, assignedSources, index + 1)) {
                return true;
            }

            // The unit is returned and the position cleared, so the next candidate slot sees the
            // same counts as before this attempt.
            pool.counts.set(i, pool.counts.get(i) + 1);
            assignedSources.set(index, null);
        }

        // No slot led to a full assignment from this state, so later searches that reach the same
        // state stop at once.
        pool.memo.markFailed(state);
        return false;
    }

    private ItemStack getStack(BreakTableRecipeContext context, Container linkedStorage, BreakTableItemSource source) {
        // A storage source with no linked storage reads as empty, and assignIngredient then skips
        // it.
        if (source.isCraftSlot()) {
            return context.inputs().getItem(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.getItem(source.slot());
        }
        return ItemStack.EMPTY;
    }

    private RecipeType<MechanicalCraftingRecipe> mechanicalCraftingRecipeType() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getType();
    }

    private boolean isMechanicalCrafter(BlockState state) {
        return MECHANICAL_CRAFTER_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
    }

    /**
     * Working state for one search: sources and counts are parallel lists with one entry per
     * non-empty slot, and counts are changed in place while the search runs.
     */
    private static class AvailableIngredientPool {
        private final List<BreakTableItemSource> sources;
        private final List<Integer> counts;
        private final Container linkedStorage;
        private final BreakTableIngredientSearchMemo memo;

        private AvailableIngredientPool(List<BreakTableItemSource> sources, List<Integer> counts, Container linkedStorage, BreakTableIngredientSearchMemo memo) {
            this.sources = sources;
            this.counts = counts;
            this.linkedStorage = linkedStorage;
            this.memo = memo;
        }
    }
}
