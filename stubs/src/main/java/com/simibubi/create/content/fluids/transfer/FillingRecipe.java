// Stand-in for Create 6 com.simibubi.create.content.fluids.transfer.FillingRecipe: a spout fills the input item with a fluid.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class FillingRecipe extends ProcessingRecipe<SingleRecipeInput> {
    public FillingRecipe(Ingredient ingredient, SizedFluidIngredient fluid, List<ProcessingOutput> results) {
        super(AllRecipeTypes.FILLING, List.of(ingredient), List.of(fluid), results, List.of());
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return firstIngredientMatches(input);
    }

    public SizedFluidIngredient getRequiredFluid() {
        return fluidIngredients.get(0);
    }
}
