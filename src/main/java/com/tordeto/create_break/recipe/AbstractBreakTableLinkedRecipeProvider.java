/*
 * Shared helpers for break-table providers that locate recipe inputs, first in the table's
 * crafting input slots and then in an optional linked storage Container. A single match comes from
 * a first-hit scan. Multi-ingredient recipes use a backtracking search over a pool of per-slot
 * remaining uses, which is built fresh for each search and changed while it runs. The rest are
 * small builders for single-item recipe inputs, bonus outputs and resource ids.
 */
package com.tordeto.create_break.recipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public abstract class AbstractBreakTableLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {

    /**
     * Scans the crafting input slots in index order before the storage slots. It returns the first
     * stack that passes canUseStack and the matcher. Only storage hits carry the Container; craft
     * hits carry null.
     */
    protected Optional<SourceMatch> findFirstMatchingSource(BreakTableRecipeContext context, Container linkedStorage, Predicate<ItemStack> matcher) {
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (canUseStack(stack) && matcher.test(stack)) {
                return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
            }
        }

        if (linkedStorage == null) {
            return Optional.empty();
        }

        for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
            ItemStack stack = linkedStorage.m_8020_(slot);
            if (canUseStack(stack) && matcher.test(stack)) {
                return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
            }
        }

        return Optional.empty();
    }

    /**
     * Tries the crafting slots alone first. The linked storage is searched, together with the
     * craft slots, only when the craft slots cannot satisfy every ingredient.
     */
    protected Optional<List<BreakTableItemSource>> findIngredientSourcesPreferCraftSlots(BreakTableRecipeContext context, List<Ingredient> ingredients, Container linkedStorage) {
        Optional<List<BreakTableItemSource>> craftOnlySources = findIngredientSources(context, ingredients, null);
        if (craftOnlySources.isPresent()) {
            return craftOnlySources;
        }

        return linkedStorage == null
                ? Optional.empty()
                : findIngredientSources(context, ingredients, linkedStorage);
    }

    /**
     * Drops unusable ingredients and then sorts the rest by how few slots could supply each one.
     * The returned list is index-aligned with that filtered and sorted order, not with the
     * caller's ingredient order.
     */
    protected Optional<List<BreakTableItemSource>> findIngredientSources(BreakTableRecipeContext context, List<Ingredient> ingredients, Container linkedStorage) {
        List<Ingredient> filteredIngredients = ingredients.stream()
                .filter(this::isUsableItemIngredient)
                .sorted(Comparator.comparingInt(ingredient -> countCandidateSources(context, linkedStorage, ingredient)))
                .toList();
        // If every ingredient was filtered out, or none were given, the result is empty rather
        // than an empty list.
        if (filteredIngredients.isEmpty()) {
            return Optional.empty();
        }

        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> sources = new ArrayList<>();
        // Pre-sizes the list with nulls so that assignIngredient can set positions by index.
        for (int i = 0; i < filteredIngredients.size(); i++) {
            sources.add(null);
        }

        return assignIngredient(context, filteredIngredients, pool, sources, 0)
                ? Optional.of(sources)
                : Optional.empty();
    }

    /**
     * Adds up matching slots across the craft inputs and the storage, if present. This count is
     * used only as a sort key.
     */
    protected int countCandidateSources(BreakTableRecipeContext context, Container linkedStorage, Ingredient ingredient) {
        int candidates = 0;
        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (canUseStack(stack) && ingredient.test(stack)) {
                candidates++;
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (canUseStack(stack) && ingredient.test(stack)) {
                    candidates++;
                }
            }
        }

        return candidates;
    }

    /**
     * Builds two lists in step: each slot that passes canUseStack is paired with its m_41613_()
     * value. That value is how many ingredients the slot may supply during the search.
     */
    protected AvailableIngredientPool createAvailableIngredientPool(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (canUseStack(stack)) {
                sources.add(BreakTableItemSource.craft(slot));
                counts.add(stack.m_41613_());
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (canUseStack(stack)) {
                    sources.add(BreakTableItemSource.storage(slot));
                    counts.add(stack.m_41613_());
                }
            }
        }

        return new AvailableIngredientPool(sources, counts, linkedStorage);
    }

    /**
     * Depth-first assignment of ingredient index to source. The attempt for an ingredient is
     * undone if the ingredients after it cannot be placed. It succeeds once index passes the last
     * ingredient, leaving assignedSources fully filled.
     */
    protected boolean assignIngredient(BreakTableRecipeContext context, List<Ingredient> ingredients, AvailableIngredientPool pool, List<BreakTableItemSource> assignedSources, int index) {
        if (index >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(index);
        for (int i = 0; i < pool.sources().size(); i++) {
            // A slot whose uses are already taken by earlier ingredients is skipped.
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            // Reads the stack again from its slot, because the pool stores only the source and the
            // remaining count.
            ItemStack stack = getStack(context, pool.linkedStorage(), source);
            if (stack.m_41619_() || !ingredient.test(stack)) {
                continue;
            }

            // Takes one use before recursing, so a slot with count 1 cannot serve two ingredients.
            pool.counts().set(i, pool.counts().get(i) - 1);
            assignedSources.set(index, source);
            if (assignIngredient(context, ingredients, pool, assignedSources, index + 1)) {
                return true;
            }
            // Restores the use and clears the slot choice, so the next candidate starts from the
            // same state.
            pool.counts().set(i, pool.counts().get(i) + 1);
            assignedSources.set(index, null);
        }

        return false;
    }

    /**
     * Returns ItemStack.f_41583_ when the source is a storage slot but no storage was given, or
     * when it is neither kind of slot.
     */
    protected ItemStack getStack(BreakTableRecipeContext context, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return context.inputs().m_8020_(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.m_8020_(source.slot());
        }
        return ItemStack.f_41583_;
    }

    /**
     * A single hook for skipping slots, shared by every scan in this class. Overriding it changes
     * all of them at once.
     */
    protected boolean canUseStack(ItemStack stack) {
        return !stack.m_41619_();
    }

    /**
     * Rejects null and any ingredient for which m_43947_() is true while m_43908_() returns an
     * empty array.
     */
    protected boolean isUsableItemIngredient(Ingredient ingredient) {
        return ingredient != null && (!ingredient.m_43947_() || ingredient.m_43908_().length > 0);
    }

    /**
     * Builds a one-slot SimpleContainer from m_41777_() of the stack with m_41764_(1) applied,
     * leaving the caller's stack untouched.
     */
    protected SimpleContainer singleInputContainer(ItemStack stack) {
        ItemStack input = stack.m_41777_();
        input.m_41764_(1);
        SimpleContainer container = new SimpleContainer(1);
        container.m_6836_(0, input);
        return container;
    }

    protected RecipeWrapper singleInput(ItemStack stack) {
        return inputWrapper(List.of(stack));
    }

    protected RecipeWrapper twoInput(ItemStack first, ItemStack second) {
        return inputWrapper(List.of(first, second));
    }

    /**
     * One handler slot per given stack, in list order. Each slot gets m_41777_() of its stack with
     * m_41764_(1) applied.
     */
    protected RecipeWrapper inputWrapper(List<ItemStack> stacks) {
        ItemStackHandler handler = new ItemStackHandler(stacks.size());
        for (int slot = 0; slot < stacks.size(); slot++) {
            ItemStack input = stacks.get(slot).m_41777_();
            input.m_41764_(1);
            handler.setStackInSlot(slot, input);
        }
        return new RecipeWrapper(handler);
    }

    /**
     * Everything after the first output. For example, [a, b, c] gives [b, c], and zero or one
     * output gives an empty list. List.copyOf also rejects null elements.
     */
    protected <T> List<T> bonusOutputs(List<T> outputs) {
        if (outputs.size() <= 1) {
            return List.of();
        }
        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    /**
     * Requires m_41619_() to be false and m_246617_ to pass against the level's m_246046_().
     */
    protected boolean isDisplayableResult(BreakTableRecipeContext context, ItemStack result) {
        return !result.m_41619_() && result.m_246617_(context.level().m_246046_());
    }

    /**
     * requireNonNull turns a null from m_214293_ into an immediate exception at the call site.
     */
    protected ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }

    protected record SourceMatch(BreakTableItemSource source, Container linkedStorage, ItemStack stack) {
        protected SourceMatch {
            stack = stack.m_41777_();
        }
    }

    /**
     * sources and counts are parallel lists indexed together. counts is changed during the search,
     * so a pool serves one search only.
     */
    protected record AvailableIngredientPool(List<BreakTableItemSource> sources, List<Integer> counts,
                                             Container linkedStorage) {
    }
}
