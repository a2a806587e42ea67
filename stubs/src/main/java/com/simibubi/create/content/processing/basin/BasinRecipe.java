// Stand-in for Create 6 com.simibubi.create.content.processing.basin.BasinRecipe: a recipe run in a basin with items and fluids.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class BasinRecipe extends ProcessingRecipe<RecipeInput> {
    protected BasinRecipe(AllRecipeTypes type, List<Ingredient> ingredients, List<SizedFluidIngredient> fluidIngredients,
            List<ProcessingOutput> results, List<FluidStack> fluidResults) {
        super(type, ingredients, fluidIngredients, results, fluidResults);
    }

    // Like Create: a basin recipe is matched against the basin's inventories, never a recipe input.
    @Override
    public boolean matches(RecipeInput input, Level level) {
        return false;
    }
}
