/*
 * Offers Create milling recipes as break table options when the linked source block is the Create
 * millstone. For each milling recipe, it looks for one stack that matches the recipe, checking the
 * table's input slots first and then the linked storage. The first rollable output becomes the
 * shown result, and the remaining outputs become bonuses on a MillstoneBreakTableRecipeOption.
 * Each recipe consumes exactly one source slot, because milling takes a single item input.
 */
package com.tordeto.create_break.recipe.create.millstone;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProvider;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class MillstoneLinkedRecipeProvider implements BreakTableLinkedRecipeProvider {
    /**
     * requireNonNull makes a malformed id fail when the class loads instead of silently never
     * matching.
     */
    private static final ResourceLocation MILLSTONE_ID = Objects.requireNonNull(
        ResourceLocation.tryBuild("create", "millstone")
    );

    @Override
    public boolean matches(BreakTableRecipeContext context) {
        // Compares the registry key of the source block with create:millstone, so any other block,
        // including another Create machine, yields no millstone recipes.
        return MILLSTONE_ID.equals(BuiltInRegistries.BLOCK.getKey(context.sourceState().getBlock()));
    }

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Every milling recipe in the level's recipe manager is tested, and each one that matches
        // adds at most one option.
        for (RecipeHolder<MillingRecipe> recipeHolder : context.level().getRecipeManager().getAllRecipesFor(millingRecipeType())) {
            MillingRecipe recipe = recipeHolder.value();
            // Recipes with no matching stack in either inventory are skipped before any result is
            // built.
            Optional<SourceMatch> sourceMatch = findInputSource(context, linkedStorage, recipe);
            if (sourceMatch.isEmpty()) {
                continue;
            }

            ItemStack result = primaryResult(recipe);
            // Recipes with no rollable outputs give an empty result and are dropped, as are
            // results whose item is disabled by the level's feature flags.
            if (result.isEmpty() || !result.isItemEnabled(context.level().enabledFeatures())) {
                continue;
            }

            recipes.add(new MillstoneBreakTableRecipeOption(
                recipeHolder,
                result,
                List.of(sourceMatch.get().source()),
                sourceMatch.get().linkedStorage(),
                bonusOutputs(recipe)
            ));
        }
    }

    private RecipeType<MillingRecipe> millingRecipeType() {
        return AllRecipeTypes.MILLING.getType();
    }

    /**
     * Returns the first slot whose stack satisfies the recipe, so input slots always win over
     * linked storage, and lower slot numbers win within each inventory.
     */
    private Optional<SourceMatch> findInputSource(
        BreakTableRecipeContext context,
        Container linkedStorage,
        MillingRecipe recipe
    ) {
        for (int slot = 0; slot < context.inputs().getContainerSize(); slot++) {
            ItemStack stack = context.inputs().getItem(slot);
            if (!canUseStack(stack) || !recipe.matches(singleInput(stack), context.level())) {
                continue;
            }

            // A craft-slot match carries a null container, since the item lives in the table's own
            // inputs.
            return Optional.of(new SourceMatch(BreakTableItemSource.craft(slot), null, stack));
        }

        // With no linked storage, only the table's inputs are searched.
        if (linkedStorage != null) {
            for (int slot = 0; slot < linkedStorage.getContainerSize(); slot++) {
                ItemStack stack = linkedStorage.getItem(slot);
                if (!canUseStack(stack) || !recipe.matches(singleInput(stack), context.level())) {
                    continue;
                }

                return Optional.of(new SourceMatch(BreakTableItemSource.storage(slot), linkedStorage, stack));
            }
        }

        return Optional.empty();
    }

    private boolean canUseStack(ItemStack stack) {
        return !stack.isEmpty();
    }

    /**
     * Tests a one-item copy in a one-slot handler so that matching ignores stack size and never
     * changes the real stack; a stack of 64 wheat is tested as a single wheat.
     */
    private RecipeWrapper singleInput(ItemStack stack) {
        ItemStack input = stack.copy();
        input.setCount(1);
        ItemStackHandler handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, input);
        return new RecipeWrapper(handler);
    }

    /**
     * Takes the first rollable output as the primary result; for outputs [flour, seeds], the
     * result is a copy of the flour stack.
     */
    private ItemStack primaryResult(MillingRecipe recipe) {
        List<ProcessingOutput> outputs = recipe.getRollableResults();
        if (outputs.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return outputs.get(0).getStack().copy();
    }

    /**
     * Returns every output after the first; for [flour, seeds] this gives [seeds], and for a
     * single output it gives an empty list.
     */
    private List<ProcessingOutput> bonusOutputs(MillingRecipe recipe) {
        List<ProcessingOutput> outputs = recipe.getRollableResults();
        if (outputs.size() <= 1) {
            return List.of();
        }

        return List.copyOf(outputs.subList(1, outputs.size()));
    }

    /**
     * Bundles the chosen source, the container it came from (null for input slots) and the matched
     * stack.
     */
    private record SourceMatch(BreakTableItemSource source, Container linkedStorage, ItemStack stack) {
    }
}
