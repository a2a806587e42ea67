/*
 * Offers Goety brazier recipes when the source block is the necro brazier, listing each recipe
 * whose ingredients can all be drawn from the crafting inputs and the optional linked storage.
 * matches accepts only a context whose source block has the registry key goety:necro_brazier.
 * collectRecipes scans every recipe in the level, keeps the brazier ones and asks
 * findIngredientSources for a full assignment. That search copies slot counts into an
 * AvailableIngredientPool and backtracks, taking one item per ingredient, so one slot can serve
 * several ingredients only while its copied count lasts. Each success becomes a
 * GoetyBrazierBreakTableRecipeOption that carries the chosen sources.
 */
package com.tordeto.create_break.recipe.goety.brazier;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.registries.ForgeRegistries;

@BreakTableLinkedProviderEntry(
        modId = "goety",
        blocks = {"goety:necro_brazier"},
        displays = @BreakTableLinkedProviderEntry.Display(
                category = "goety:brazier"
        ),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "goety:brazier",
                recipeClass = "com.Polarice3.Goety.common.crafting.BrazierRecipe"
        ),
        transfers = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "goety:brazier",
                recipeClass = "com.Polarice3.Goety.common.crafting.BrazierRecipe"
        )
)
public class GoetyBrazierLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    // Built through id, which throws NullPointerException during class initialisation if the
    // factory yields null.
    private static final ResourceLocation GOETY_NECRO_BRAZIER_BLOCK = id("goety", "necro_brazier");
    private static final ResourceLocation GOETY_BRAZIER_RECIPE_TYPE = id("goety", "brazier");

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // A block with no registry key gives null here, and equals treats that as a mismatch.
        ResourceLocation sourceBlockId = ForgeRegistries.BLOCKS.getKey(context.sourceState().m_60734_());
        return GOETY_NECRO_BRAZIER_BLOCK.equals(sourceBlockId);
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        // May be null; each helper that reads storage slots checks for null first.
        Container linkedStorage = context.linkedStorage();

        // Each recipe is examined on its own, so options are appended in this collection's
        // iteration order and a recipe that fails any check adds nothing.
        for (Recipe<?> recipe : context.level().m_7465_().m_44051_()) {
            if (!isGoetyBrazierRecipe(recipe)) {
                continue;
            }

            // The ingredient search runs before the result is built. An empty Optional means the
            // recipe had no usable ingredients or at least one ingredient could not be covered.
            Optional<List<BreakTableItemSource>> consumedSources = findIngredientSources(context, linkedStorage, recipe);
            if (consumedSources.isEmpty()) {
                continue;
            }

            ItemStack result = recipe.m_8043_(context.level().m_9598_()).m_41777_();
            // A result that fails either check is skipped rather than offered.
            if (result.m_41619_() || !result.m_246617_(context.level().m_246046_())) {
                continue;
            }

            // The consumed sources follow the sorted ingredient order used by the search, not the
            // recipe's own ingredient order.
            recipes.add(new GoetyBrazierBreakTableRecipeOption(
                    defaultRecipeCategoryId(),
                    recipe,
                    result,
                    consumedSources.get(),
                    linkedStorage
            ));
        }
    }

    // Matches by recipe type registry key first. The class-name comparison also accepts brazier
    // recipes whose type is registered under another key, without referencing the class directly.
    private boolean isGoetyBrazierRecipe(Recipe<?> recipe) {
        ResourceLocation recipeTypeId = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
        if (GOETY_BRAZIER_RECIPE_TYPE.equals(recipeTypeId)) {
            return true;
        }

        return recipe.getClass().getName().equals("com.Polarice3.Goety.common.crafting.BrazierRecipe");
    }

    // Returns one source per ingredient that passes the filter. Returns empty when no ingredient
    // passes or when no complete assignment exists.
    private Optional<List<BreakTableItemSource>> findIngredientSources(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Recipe<?> recipe
    ) {
        // Ingredients with the fewest matching stacks are assigned first to prune the search early.
        List<Ingredient> ingredients = recipe.m_7527_().stream()
                .filter(ingredient -> !ingredient.m_43947_())
                .sorted(Comparator.comparingInt(ingredient -> countCandidateSources(context, linkedStorage, ingredient)))
                .toList();
        // Without this check the search would succeed at once on zero ingredients and offer the
        // recipe for nothing.
        if (ingredients.isEmpty()) {
            return Optional.empty();
        }

        // Counts are plain int copies, so the search edits only this pool and never the
        // containers.
        AvailableIngredientPool pool = createAvailableIngredientPool(context, linkedStorage);
        List<BreakTableItemSource> ingredientSources = new ArrayList<>();
        // Pre-filled with nulls so the search can set each ingredient's source by index and reset
        // it when it backtracks.
        for (int index = 0; index < ingredients.size(); index++) {
            ingredientSources.add(null);
        }

        return assignIngredientSource(context, linkedStorage, ingredients, pool, ingredientSources, 0)
                ? Optional.of(ingredientSources)
                : Optional.empty();
    }

    // Counts slots, not items: a matching stack of 64 counts once, the same as a single item.
    private int countCandidateSources(
            BreakTableRecipeContext context,
            Container linkedStorage,
            Ingredient ingredient
    ) {
        int candidates = 0;

        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_() && ingredient.test(stack)) {
                candidates++;
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!stack.m_41619_() && ingredient.test(stack)) {
                    candidates++;
                }
            }
        }

        return candidates;
    }

    // Builds parallel lists in which sources.get(i) and counts.get(i) describe the same slot.
    // Crafting slots come before storage slots, and the search tries sources in this order, so
    // crafting inputs are used first.
    private AvailableIngredientPool createAvailableIngredientPool(
            BreakTableRecipeContext context,
            Container linkedStorage
    ) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!stack.m_41619_()) {
                sources.add(BreakTableItemSource.craft(slot));
                counts.add(stack.m_41613_());
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!stack.m_41619_()) {
                    sources.add(BreakTableItemSource.storage(slot));
                    counts.add(stack.m_41613_());
                }
            }
        }

        return new AvailableIngredientPool(sources, counts);
    }

    // Backtracking search: each ingredient takes one item from a source with remaining count.
    private boolean assignIngredientSource(
            BreakTableRecipeContext context,
            Container linkedStorage,
            List<Ingredient> ingredients,
            AvailableIngredientPool pool,
            List<BreakTableItemSource> ingredientSources,
            int ingredientIndex
    ) {
        // Every ingredient now has a source, so the whole assignment stands.
        if (ingredientIndex >= ingredients.size()) {
            return true;
        }

        Ingredient ingredient = ingredients.get(ingredientIndex);
        for (int sourceIndex = 0; sourceIndex < pool.sources().size(); sourceIndex++) {
            // Skips a source already used up by earlier ingredients on this path.
            if (pool.counts().get(sourceIndex) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(sourceIndex);
            // The stack is read again from its container for Ingredient.test; the pool only tracks
            // how many items remain.
            ItemStack stack = getStack(context.inputs(), linkedStorage, source);
            if (stack.m_41619_() || !ingredient.test(stack)) {
                continue;
            }

            // Example: two ingredients both match only one slot, which holds one item. The first
            // ingredient takes it and leaves 0, the second finds nothing and returns false, and
            // the first restores 1 and tries later slots, so the recipe is rejected. If that slot
            // held two items, both ingredients would get the same source.
            pool.counts().set(sourceIndex, pool.counts().get(sourceIndex) - 1);
            ingredientSources.set(ingredientIndex, source);
            if (assignIngredientSource(context, linkedStorage, ingredients, pool, ingredientSources, ingredientIndex + 1)) {
                return true;
            }
            // Undoing this choice before the next source is tried leaves counts and assignments as
            // they were after a failed branch.
            pool.counts().set(sourceIndex, pool.counts().get(sourceIndex) + 1);
            ingredientSources.set(ingredientIndex, null);
        }

        // No remaining source fits this ingredient, so the caller moves on to its next choice.
        return false;
    }

    // Returns the fallback constant stack for a storage source with no linked storage, or for a
    // source of neither kind. The caller's stack checks then decide whether it is skipped.
    private ItemStack getStack(CraftingContainer inputs, Container linkedStorage, BreakTableItemSource source) {
        if (source.isCraftSlot()) {
            return inputs.m_8020_(source.slot());
        }
        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.m_8020_(source.slot());
        }
        return ItemStack.f_41583_;
    }

    // Wraps the factory so that a null result throws NullPointerException instead of being stored
    // in a constant.
    private static ResourceLocation id(String namespace, String path) {
        return Objects.requireNonNull(ResourceLocation.m_214293_(namespace, path));
    }

    // Changes during a search because assignIngredientSource edits counts in place. Both lists
    // must keep the same length and stay index-aligned.
    private record AvailableIngredientPool(
            List<BreakTableItemSource> sources,
            List<Integer> counts
    ) {
    }
}
