/*
 * Lists, for one recipe type per subclass, every recipe whose item ingredients can be found
 * through the context's sources, turning each into a BreakTableRecipeOption. collectRecipes drives
 * the flow: it asks the subclass for the recipe type, pulls ingredients and result through
 * overridable hooks, skips recipes with no sources or with a result that isDisplayableResult
 * rejects, and passes the linked storage on only when a source is a storage slot. Subclasses may
 * change the ingredients, the result or the option that is built.
 */
package com.tordeto.create_break.recipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public abstract class SimpleBreakTableLinkedRecipeProvider<C extends Container, R extends Recipe<C>>
        extends AbstractBreakTableLinkedRecipeProvider {
    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Recipes come from m_44013_ on the level's m_7465_ for recipeType(), and each is checked
        // on its own, so one recipe that fails never stops the rest.
        for (R recipe : context.level().m_7465_().m_44013_(recipeType())) {
            List<Ingredient> ingredients = ingredients(recipe);
            // Craft slots are preferred over linked storage when sources are chosen; an empty
            // Optional means some ingredient could not be covered.
            Optional<List<BreakTableItemSource>> sources = findIngredientSourcesPreferCraftSlots(
                    context,
                    ingredients,
                    linkedStorage
            );
            if (sources.isEmpty()) {
                continue;
            }

            ItemStack result = result(context, recipe);
            if (!isDisplayableResult(context, result)) {
                continue;
            }

            // Null stands for "all matched sources are craft slots", so the option holds no linked
            // storage.
            Container sourceStorage = usesLinkedStorage(sources.get()) ? linkedStorage : null;
            recipes.add(createRecipeOption(recipe, result, sources.get(), sourceStorage));
        }
    }

    /**
     * Only ingredients that isUsableItemIngredient accepts are kept, so the rejected ones are
     * never searched for.
     */
    protected List<Ingredient> ingredients(R recipe) {
        return recipe.m_7527_().stream()
                .filter(this::isUsableItemIngredient)
                .toList();
    }

    protected ItemStack result(BreakTableRecipeContext context, R recipe) {
        // The result comes from m_8043_ with the level's m_9598_ and is passed through m_41777_
        // before it goes into the option.
        return recipe.m_8043_(context.level().m_9598_()).m_41777_();
    }

    protected abstract RecipeType<R> recipeType();

    protected BreakTableRecipeOption createRecipeOption(
            R recipe,
            ItemStack result,
            List<BreakTableItemSource> sources,
            Container linkedStorage
    ) {
        return new BreakTableRecipeOption(defaultRecipeCategoryId(), recipe, result, sources, linkedStorage);
    }

    private boolean usesLinkedStorage(List<BreakTableItemSource> sources) {
        return sources.stream().anyMatch(BreakTableItemSource::isStorageSlot);
    }
}
