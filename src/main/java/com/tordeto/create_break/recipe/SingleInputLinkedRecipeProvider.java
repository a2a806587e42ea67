/*
 * Builds break-table options for recipe types that take a RecipeWrapper, testing each recipe
 * against one source stack at a time. For each recipe of recipeType(), findFirstMatchingSource
 * offers candidate stacks, each wrapped by singleInput and checked with m_5818_. The first hit
 * becomes the option's only source, and the linked storage reported by that match is passed on.
 * Subclasses supply the recipe type and the result, and may replace how the option is built.
 */
package com.tordeto.create_break.recipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public abstract class SingleInputLinkedRecipeProvider<R extends Recipe<RecipeWrapper>>
        extends AbstractBreakTableLinkedRecipeProvider {
    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        for (R recipe : context.level().m_7465_().m_44013_(recipeType())) {
            Optional<SourceMatch> sourceMatch = findFirstMatchingSource(
                    context,
                    linkedStorage,
                    stack -> recipe.m_5818_(singleInput(stack), context.level())
            );
            if (sourceMatch.isEmpty()) {
                continue;
            }

            ItemStack result = result(context, recipe);
            if (!isDisplayableResult(context, result)) {
                continue;
            }

            // The option always has exactly one item source, the first match, even when several
            // stacks would fit.
            recipes.add(createRecipeOption(
                    recipe,
                    result,
                    List.of(sourceMatch.get().source()),
                    sourceMatch.get().linkedStorage()
            ));
        }
    }

    protected abstract RecipeType<R> recipeType();

    /**
     * This is abstract, so each subclass must decide how the shown result is produced.
     */
    protected abstract ItemStack result(BreakTableRecipeContext context, R recipe);

    protected BreakTableRecipeOption createRecipeOption(
            R recipe,
            ItemStack result,
            List<BreakTableItemSource> sources,
            Container linkedStorage
    ) {
        return new BreakTableRecipeOption(defaultRecipeCategoryId(), recipe, result, sources, linkedStorage);
    }
}
