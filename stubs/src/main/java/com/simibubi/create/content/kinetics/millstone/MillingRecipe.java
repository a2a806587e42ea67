// Stand-in for Create 6 com.simibubi.create.content.kinetics.millstone.MillingRecipe.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

public class MillingRecipe extends AbstractCrushingRecipe {
    public MillingRecipe(List<Ingredient> ingredients, List<ProcessingOutput> results) {
        super(AllRecipeTypes.MILLING, ingredients, results);
    }
}
