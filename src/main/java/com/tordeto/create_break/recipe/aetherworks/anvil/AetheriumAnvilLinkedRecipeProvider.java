/*
 * Links the aetherworks forge anvil to the break table by feeding its aetherium anvil recipes
 * through the simple provider. The annotation ties the provider to the aetherworks mod, the
 * aetherworks:forge_anvil block, and the matching display and JEI category. The overrides pick the
 * recipe type, a single display ingredient and the recipe's own result.
 */
package com.tordeto.create_break.recipe.aetherworks.anvil;

import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.SimpleBreakTableLinkedRecipeProvider;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.sirplop.aetherworks.AWRegistry;
import net.sirplop.aetherworks.recipe.AetheriumAnvilContext;
import net.sirplop.aetherworks.recipe.IAetheriumAnvilRecipe;

@BreakTableLinkedProviderEntry(
        modId = "aetherworks",
        blocks = "aetherworks:forge_anvil",
        displays = @BreakTableLinkedProviderEntry.Display(category = "aetherworks:aetherium_anvil"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "aetherworks:aetherium_anvil",
                recipeClass = "net.sirplop.aetherworks.recipe.IAetheriumAnvilRecipe"
        )
)
public class AetheriumAnvilLinkedRecipeProvider
        extends SimpleBreakTableLinkedRecipeProvider<AetheriumAnvilContext, IAetheriumAnvilRecipe> {
    @Override
    protected RecipeType<IAetheriumAnvilRecipe> recipeType() {
        // The raw cast makes the registry value fit the RecipeType<IAetheriumAnvilRecipe> return
        // type.
        return (RecipeType) AWRegistry.AETHERIUM_ANVIL.get();
    }

    @Override
    protected List<Ingredient> ingredients(IAetheriumAnvilRecipe recipe) {
        // Only the display input is used, and it bypasses the base isUsableItemIngredient filter.
        return List.of(recipe.getDisplayInput());
    }

    @Override
    protected ItemStack result(BreakTableRecipeContext context, IAetheriumAnvilRecipe recipe) {
        // getResultItem is read with no level argument, unlike the base hook, and then m_41777_ is
        // applied.
        return recipe.getResultItem().m_41777_();
    }
}
