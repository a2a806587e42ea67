/*
 * Registers the Create Addition rolling mill as a linked break-table recipe source. Input matching
 * comes from the single-input base class, so only the recipe type and the result stack are given
 * here.
 */
package com.tordeto.create_break.recipe.createaddition.rolling;

import com.tordeto.create_break.recipe.BreakTableLinkedProviderEntry;
import com.tordeto.create_break.recipe.BreakTableRecipeContext;
import com.tordeto.create_break.recipe.SingleInputLinkedRecipeProvider;
import com.mrh0.createaddition.index.CARecipes;
import com.mrh0.createaddition.recipe.rolling.RollingRecipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

@BreakTableLinkedProviderEntry(
        modId = "createaddition",
        blocks = "createaddition:rolling_mill",
        displays = @BreakTableLinkedProviderEntry.Display(category = "createaddition:rolling"),
        jei = @BreakTableLinkedProviderEntry.JeiBinding(
                category = "createaddition:rolling",
                recipeClass = "com.mrh0.createaddition.recipe.rolling.RollingRecipe"
        )
)
public class RollingMillLinkedRecipeProvider extends SingleInputLinkedRecipeProvider<RollingRecipe> {
    @Override
    protected RecipeType<RollingRecipe> recipeType() {
        return CARecipes.ROLLING_TYPE.get();
    }

    /**
     * The result is resolved through the context's level rather than a fixed item, and a new stack
     * is returned so callers can change it without touching the recipe.
     */
    @Override
    protected ItemStack result(BreakTableRecipeContext context, RollingRecipe recipe) {
        return recipe.m_8043_(context.level().m_9598_()).m_41777_();
    }
}
