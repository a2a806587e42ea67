/*
 * Lists the potions that can be brewed from the items in the break table's input slots and in its
 * linked storage when the source block is a brewing stand. collectRecipes first gathers every
 * non-empty slot from both containers. It then tries each ordered pair of slots as brewing input
 * and ingredient against the level's potion brewing rules, judging one-item copies of each stack.
 * Each distinct brew becomes an option backed by a SyntheticBrewingRecipe that consumes both
 * slots. Repeats are dropped by keying on an id hashed from the input, ingredient and result.
 * Nothing in the containers is changed here.
 */
package com.tordeto.create_break.recipe.minecraft.brewing;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class BrewingStandLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // Only an actual brewing stand block state qualifies; any other block leaves this provider
        // out.
        return context.sourceState().is(Blocks.BREWING_STAND);
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        List<BreakTableItemSource> sources = collectInputSources(context, linkedStorage);
        // Holds the ids already emitted during this call. When the same brew can be made from
        // several slot pairs, only the first pair found gets an option, and craft slots are tried
        // before storage slots.
        Set<ResourceLocation> addedRecipeIds = new HashSet<>();

        for (BreakTableItemSource inputSource : sources) {
            ItemStack brewingInput = getStack(context, linkedStorage, inputSource);
            if (!canUseBrewingInput(context.level(), brewingInput)) {
                continue;
            }

            // Iterates the same list again, so every ordered pair is tried, including a slot
            // paired with itself. The work grows as n squared in the number of non-empty slots.
            for (BreakTableItemSource ingredientSource : sources) {
                ItemStack ingredient = getStack(context, linkedStorage, ingredientSource);
                if (!canUseIngredient(context.level(), ingredient)
                        || !canUseSourcePair(inputSource, ingredientSource, brewingInput)) {
                    continue;
                }

                ItemStack result = mixBrewingRecipe(context.level(), brewingInput, ingredient);
                // Results that the level's enabled feature flags disable are not offered.
                if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                    continue;
                }

                ResourceLocation recipeId = syntheticRecipeId(brewingInput, ingredient, result);
                // Set.add returns false when the id is already present, so a later pair with the
                // same input, ingredient and result signature is skipped.
                if (!addedRecipeIds.add(recipeId)) {
                    continue;
                }

                Recipe<?> recipe = new SyntheticBrewingRecipe(recipeId, brewingInput, ingredient, result);
                // The consumed sources are listed as input first, then ingredient. When both come
                // from one slot, that source appears twice, which canUseSourcePair only allows for
                // stacks of two or more.
                recipes.add(new BrewingStandBreakTableRecipeOption(recipeId, recipe, result, List.of(inputSource, ingredientSource), linkedStorage));
            }
        }
    }

    /**
     * Returns craft slots in index order, then storage slots in index order, skipping empty
     * stacks. A null linked storage contributes nothing.
     */
    private List<BreakTableItemSource> collectInputSources(BreakTableRecipeContext context, Container linkedStorage) {
        List<BreakTableItemSource> sources = new ArrayList<>();
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (!stack.isEmpty()) {
                sources.add(BreakTableItemSource.craft(slot));
            }
        }

        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!stack.isEmpty()) {
                    sources.add(BreakTableItemSource.storage(slot));
                }
            }
        }

        return sources;
    }

    /**
     * Resolves a source back to the stack currently in its slot. A storage source with no linked
     * storage yields EMPTY, which both canUse checks reject.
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

    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    private boolean canUseBrewingInput(Level level, ItemStack stack) {
        // Checks a one-item copy, so the stack's count does not affect whether it counts as a
        // brewing input.
        return canUseStack(stack) && level.potionBrewing().isInput(singleItem(stack));
    }

    private boolean canUseIngredient(Level level, ItemStack stack) {
        return canUseStack(stack) && level.potionBrewing().isIngredient(singleItem(stack));
    }

    // One slot may serve as both input and ingredient only when it holds at least two items.
    private boolean canUseSourcePair(BreakTableItemSource inputSource, BreakTableItemSource ingredientSource, ItemStack brewingInput) {
        // Example: slot 3 paired with itself is rejected when it holds one item and accepted when
        // it holds two or more. The count comes from the brewing input, which is that same stack.
        return !inputSource.equals(ingredientSource) || brewingInput.getCount() >= 2;
    }

    private ItemStack mixBrewingRecipe(Level level, ItemStack brewingInput, ItemStack ingredient) {
        ItemStack singleBrewingInput = singleItem(brewingInput);
        ItemStack singleIngredient = singleItem(ingredient);
        // mix takes the ingredient first and the brewing input second.
        ItemStack mixed = level.potionBrewing().mix(singleIngredient, singleBrewingInput);
        // mix hands the potion back unchanged when no mix applies, so that is no brew either.
        if (mixed.isEmpty() || ItemStack.matches(mixed, singleBrewingInput)) {
            return ItemStack.EMPTY;
        }

        // The copy is trimmed to count 1, so each option produces exactly one brewed item.
        ItemStack result = mixed.copy();
        result.setCount(1);
        return result;
    }

    private ItemStack singleItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack input = stack.copy();
        input.setCount(1);
        return input;
    }

    private ResourceLocation syntheticRecipeId(ItemStack brewingInput, ItemStack ingredient, ItemStack result) {
        // Includes each stack's data components as well as its item key, so potions that share an
        // item but differ in contents give different signatures.
        String signature = BuiltInRegistries.ITEM.getKey(brewingInput.getItem()) + "|" + brewingInput.getComponents()
                + "|" + BuiltInRegistries.ITEM.getKey(ingredient.getItem()) + "|" + ingredient.getComponents()
                + "|" + BuiltInRegistries.ITEM.getKey(result.getItem()) + "|" + result.getComponents();
        // The signature's hashCode is written as unsigned hex under "brewing/"; for example, a
        // hash of -1 becomes "brewing/ffffffff". requireNonNull turns a null from tryBuild into an
        // exception.
        return Objects.requireNonNull(
                ResourceLocation.tryBuild(CreateBreak.MODID, "brewing/" + Integer.toUnsignedString(signature.hashCode(), 16)));
    }

    /**
     * Carries only the id, the two ingredients and the result for the option. matches always
     * returns false, so normal crafting lookups never select it.
     */
    private static class SyntheticBrewingRecipe implements Recipe<CraftingInput> {
        private final ResourceLocation id;
        private final Ingredient brewingInput;
        private final Ingredient ingredient;
        private final ItemStack result;

        private SyntheticBrewingRecipe(ResourceLocation id, ItemStack brewingInput, ItemStack ingredient, ItemStack result) {
            this.id = id;
            this.brewingInput = Ingredient.of(brewingInput);
            this.ingredient = Ingredient.of(ingredient);
            // The result is copied so that later changes to the caller's stack do not alter the
            // recipe.
            this.result = result.copy();
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            return false;
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            // A fresh copy is returned each time, so callers can modify it without touching the
            // stored result.
            return result.copy();
        }

        public boolean canCraftInDimensions(int width, int height) {
            return true;
        }

        public ItemStack getResultItem(HolderLookup.Provider registries) {
            return result.copy();
        }

        @Override
        public NonNullList<Ingredient> getIngredients() {
            // The first argument is the list's default element. The list itself holds the brewing
            // input and then the ingredient, the same order as the consumed sources.
            return NonNullList.of(Ingredient.EMPTY, brewingInput, ingredient);
        }

        public RecipeSerializer<?> getSerializer() {
            return RecipeSerializer.SHAPELESS_RECIPE;
        }

        @Override
        public RecipeType<?> getType() {
            return RecipeType.CRAFTING;
        }

        public boolean isSpecial() {
            // Marking the recipe special keeps it out of vanilla's recipe book handling.
            return true;
        }
    }
}
