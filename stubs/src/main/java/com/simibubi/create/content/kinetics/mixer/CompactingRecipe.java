// Stand-in for Create 6 com.simibubi.create.content.kinetics.mixer.CompactingRecipe.
package com.simibubi.create.content.kinetics.mixer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class CompactingRecipe extends BasinRecipe {
    public CompactingRecipe(List<Ingredient> ingredients, List<SizedFluidIngredient> fluidIngredients,
            List<ProcessingOutput> results, List<FluidStack> fluidResults) {
        super(AllRecipeTypes.COMPACTING, ingredients, fluidIngredients, results, fluidResults);
    }
}
