/*
 * Offers cooking pot recipes when the linked block is Farmer's Delight's cooking pot. For each
 * recipe, findSources runs a backtracking search that gives each non-empty ingredient one unit
 * from a crafting slot or the linked storage, then reserves one unit of the needed container. A
 * per-recipe SourcePool holds the units left in every usable slot, and the search lowers and
 * restores those counts as it tries assignments. Each successful match becomes a
 * CookingPotBreakTableRecipeOption.
 */
package com.tordeto.create_break.recipe.farmersdelight.cooking;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;

import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;
import vectorwing.farmersdelight.common.registry.ModRecipeTypes;

@BreakTableLinkedProviderEntry(
    modId = "farmersdelight",
    blocks = "farmersdelight:cooking_pot",
    displays = @BreakTableLinkedProviderEntry.Display(
        category = "farmersdelight:cooking"
    ),
    jei = @BreakTableLinkedProviderEntry.JeiBinding(
        category = "farmersdelight:cooking",
        recipeClass = "vectorwing.farmersdelight.common.crafting.CookingPotRecipe"
    )
)
public class CookingPotLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * Built once; requireNonNull makes a failed parse stop class loading instead of leaving a null
     * id.
     */
    private static final ResourceLocation COOKING_POT_ID = Objects.requireNonNull(ResourceLocation.m_214293_("farmersdelight", "cooking_pot"));

    /**
     * Matches by the block's registry key, so any state of the cooking pot block is accepted.
     */
    @Override
    public boolean matches(BreakTableRecipeContext context) {
        return COOKING_POT_ID.equals(ForgeRegistries.BLOCKS.getKey(context.sourceState().m_60734_()));
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();

        for (CookingPotRecipe recipe : context.level().m_7465_().m_44013_(cookingRecipeType())) {
            Optional<SourceMatch> sourceMatch = findSources(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            // A recipe whose result is empty or fails the level's check is skipped even when its
            // sources were found.
            ItemStack result = recipe.m_8043_(context.level().m_9598_()).m_41777_();
            if (result.m_41619_() || !result.m_246617_(context.level().m_246046_())) {
                continue;
            }

            recipes.add(new CookingPotBreakTableRecipeOption(
                defaultRecipeCategoryId(),
                recipe,
                result,
                sourceMatch.get().ingredientSources(),
                sourceMatch.get().containerSource(),
                sourceMatch.get().linkedStorage()
            ));
        }
    }

    private RecipeType<CookingPotRecipe> cookingRecipeType() {
        return ModRecipeTypes.COOKING.get();
    }

    /**
     * The container is resolved first because the search reserves it only after every ingredient
     * has a source.
     */
    private Optional<SourceMatch> findSources(BreakTableRecipeContext context, Container linkedStorage, CookingPotRecipe recipe) {
        ItemStack requiredContainer = resolveRequiredContainer(context, recipe);

        // Most constrained ingredients first, so the backtracking search prunes early
        List<Ingredient> ingredients = recipe.m_7527_()
            .stream()
            .filter(ingredient -> !ingredient.m_43947_())
            .sorted(Comparator.comparingInt(ingredient -> countCandidateSources(ingredient, context, linkedStorage)))
            .toList();

        // A new pool per call keeps counts used up by one recipe's search from leaking into the
        // next recipe.
        SourcePool pool = createSourcePool(context, linkedStorage);
        List<BreakTableItemSource> ingredientSources = new ArrayList<>();
        return assignSources(recipe, ingredients, requiredContainer, pool, ingredientSources, 0);
    }

    /**
     * Counts matching slots, not items: a slot holding 64 matching items adds 1. Ingredients with
     * equal counts keep their recipe order.
     */
    private int countCandidateSources(Ingredient ingredient, BreakTableRecipeContext context, Container linkedStorage) {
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
     * Builds two parallel lists indexed alike, with crafting slots before storage slots, so the
     * search tries the crafting grid first. Each count starts at that slot's stack size and
     * unusable slots are left out.
     */
    private SourcePool createSourcePool(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();

        for (int slot = 0; slot < context.inputs().m_6643_(); slot++) {
            ItemStack stack = context.inputs().m_8020_(slot);
            if (!canUseStack(stack)) {
                continue;
            }

            sources.add(BreakTableItemSource.craft(slot));
            counts.add(stack.m_41613_());
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.m_6643_(); slot++) {
                ItemStack stack = linkedStorage.m_8020_(slot);
                if (!canUseStack(stack)) {
                    continue;
                }

                sources.add(BreakTableItemSource.storage(slot));
                counts.add(stack.m_41613_());
            }
        }

        return new SourcePool(sources, counts, context, linkedStorage);
    }

    /**
     * Depth-first search: for ingredient index, each slot with units left that passes the
     * ingredient is claimed, the next index is tried, and on failure the claim is undone before
     * the next slot. Example: two ingredients matching only craft slot 0 with 1 item fail, because
     * the second finds the count at 0; with 2 items both take slot 0 and the list holds it twice.
     */
    private Optional<SourceMatch> assignSources(
        CookingPotRecipe recipe,
        List<Ingredient> ingredients,
        ItemStack requiredContainer,
        SourcePool pool,
        List<BreakTableItemSource> ingredientSources,
        int index
    ) {
        // All ingredients placed, so the only step left is the container; if that fails, the
        // caller goes back and tries other ingredient placements.
        if (index >= ingredients.size()) {
            return reserveContainerAndValidate(recipe, requiredContainer, pool, ingredientSources);
        }

        Ingredient ingredient = ingredients.get(index);

        for (int i = 0; i < pool.sources().size(); i++) {
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            ItemStack stack = getStackForSource(source, pool.context(), pool.linkedStorage());
            if (stack.m_41619_() || !ingredient.test(stack)) {
                continue;
            }

            // The count is lowered before recursing so deeper ingredients cannot take this unit as
            // well.
            pool.counts().set(i, pool.counts().get(i) - 1);
            ingredientSources.add(source);

            Optional<SourceMatch> match = assignSources(recipe, ingredients, requiredContainer, pool, ingredientSources, index + 1);
            if (match.isPresent()) {
                return match;
            }

            // Undoes both changes so the pool and source list are exactly as they were before this
            // slot was tried.
            pool.counts().set(i, pool.counts().get(i) + 1);
            ingredientSources.remove(ingredientSources.size() - 1);
        }

        return Optional.empty();
    }

    /**
     * Only the container claim is kept on success and is never undone, which is fine since the
     * pool is dropped after this recipe.
     */
    private Optional<SourceMatch> reserveContainerAndValidate(
        CookingPotRecipe recipe,
        ItemStack requiredContainer,
        SourcePool pool,
        List<BreakTableItemSource> ingredientSources
    ) {
        // No container required, so the match is returned with a null container source.
        if (requiredContainer.m_41619_()) {
            return Optional.of(new SourceMatch(List.copyOf(ingredientSources), null, pool.linkedStorage()));
        }

        for (int i = 0; i < pool.sources().size(); i++) {
            if (pool.counts().get(i) <= 0) {
                continue;
            }

            BreakTableItemSource source = pool.sources().get(i);
            ItemStack stack = getStackForSource(source, pool.context(), pool.linkedStorage());
            // A slot counts only if its stack passes the comparison against the required
            // container, and only units left after the ingredient claims are eligible.
            if (stack.m_41619_() || !ItemStack.m_41656_(requiredContainer, stack)) {
                continue;
            }

            pool.counts().set(i, pool.counts().get(i) - 1);
            return Optional.of(new SourceMatch(List.copyOf(ingredientSources), source, pool.linkedStorage()));
        }

        return Optional.empty();
    }

    /**
     * The recipe's output container is preferred; when it is empty the result's crafting remaining
     * item is used, and with neither the recipe needs no container. The count argument of 1 makes
     * the search look for a single unit.
     */
    private ItemStack resolveRequiredContainer(BreakTableRecipeContext context, CookingPotRecipe recipe) {
        ItemStack requiredContainer = recipe.getOutputContainer().m_41777_();
        if (!requiredContainer.m_41619_()) {
            requiredContainer.m_41764_(1);
            return requiredContainer;
        }

        ItemStack result = recipe.m_8043_(context.level().m_9598_()).m_41777_();
        if (!result.getCraftingRemainingItem().m_41619_()) {
            ItemStack fallback = result.getCraftingRemainingItem();
            fallback.m_41764_(1);
            return fallback;
        }

        return ItemStack.f_41583_;
    }

    /**
     * A storage source with no linked storage, or a source of neither kind, gives the fixed empty
     * stack, which callers skip.
     */
    private ItemStack getStackForSource(BreakTableItemSource source, BreakTableRecipeContext context, Container linkedStorage) {
        if (source.isCraftSlot()) {
            return context.inputs().m_8020_(source.slot());
        }

        if (source.isStorageSlot() && linkedStorage != null) {
            return linkedStorage.m_8020_(source.slot());
        }

        return ItemStack.f_41583_;
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.m_41619_();
    }

    /**
     * Result of a successful search; containerSource is null when the recipe needs no container.
     */
    private record SourceMatch(
        List<BreakTableItemSource> ingredientSources,
        BreakTableItemSource containerSource,
        Container linkedStorage
    ) {
    }

    /**
     * Mutable search state: counts is changed in place during backtracking, and its index i always
     * refers to the same slot as sources at index i.
     */
    private record SourcePool(
        List<BreakTableItemSource> sources,
        List<Integer> counts,
        BreakTableRecipeContext context,
        Container linkedStorage
    ) {
    }
}
