/*
 * Lists the alchemy recipes that can be made from what the break table can reach. For each alchemy
 * recipe in the level, the provider gathers the usable item ingredients, with the center input
 * first and then the other inputs. It then asks the base class for sources for all of those
 * ingredients, preferring craft slots over linked storage. An item option is added only when
 * sources are found and the result passes the display check; the option also carries the linked
 * storage.
 */
package com.tordeto.create_break.recipe.embers.alchemy;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.embers.AbstractEmbersLinkedRecipeProvider;
import com.tordeto.create_break.recipe.embers.EmbersItemRecipeOption;
import com.tordeto.create_break.recipe.embers.EmbersRecipeCategories;
import com.rekindled.embers.RegistryManager;
import com.rekindled.embers.recipe.IAlchemyRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;

@BreakTableLinkedProviderEntry(
        modId = "embers",
        blocks = "embers:alchemy_tablet",
        displays = @BreakTableLinkedProviderEntry.Display(category = "embers:alchemy"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "embers:alchemy",
                recipeClass = "com.rekindled.embers.recipe.IAlchemyRecipe"
        )
)
public class EmbersAlchemyLinkedRecipeProvider extends AbstractEmbersLinkedRecipeProvider {

    private static final ResourceLocation CATEGORY_ID = EmbersRecipeCategories.ALCHEMY;

    @Override
    public void collectRecipes(BreakTableRecipeContext context, List<BreakTableRecipeOption> recipes) {
        Container linkedStorage = context.linkedStorage();
        // Recipes are read directly from the level on each call, so this provider keeps no state
        // between calls.
        for (IAlchemyRecipe recipe : context.level().m_7465_().m_44013_(alchemyRecipeType())) {
            List<Ingredient> ingredients = ingredients(recipe);
            // A recipe with no usable item ingredient is never offered, so every added option has
            // at least one ingredient to source.
            if (ingredients.isEmpty()) {
                continue;
            }

            Optional<List<BreakTableItemSource>> sources = findIngredientSourcesPreferCraftSlots(context, ingredients, linkedStorage);
            // When no source list comes back, the whole recipe is skipped rather than being shown
            // with only some of its inputs.
            if (sources.isEmpty()) {
                continue;
            }

            ItemStack result = recipe.getResultItem().m_41777_();
            if (!isDisplayableResult(context, result)) {
                continue;
            }

            recipes.add(new EmbersItemRecipeOption(recipe, CATEGORY_ID, result, sources.get(), linkedStorage));
        }
    }

    /**
     * Order matters for source matching: the center input comes first, then the recipe's inputs in
     * their own order. Ingredients that fail isUsableItemIngredient are dropped without a
     * placeholder, so list positions do not line up with recipe slots.
     */
    private List<Ingredient> ingredients(IAlchemyRecipe recipe) {
        List<Ingredient> ingredients = new ArrayList<>();
        if (isUsableItemIngredient(recipe.getCenterInput())) {
            ingredients.add(recipe.getCenterInput());
        }
        for (Ingredient ingredient : recipe.getInputs()) {
            if (isUsableItemIngredient(ingredient)) {
                ingredients.add(ingredient);
            }
        }
        return ingredients;
    }

    private RecipeType<IAlchemyRecipe> alchemyRecipeType() {
        return RegistryManager.ALCHEMY.get();
    }
}
