// Stand-in for Create 6 com.simibubi.create.content.kinetics.crusher.CrushingRecipe.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

public class CrushingRecipe extends AbstractCrushingRecipe {
    public CrushingRecipe(List<Ingredient> ingredients, List<ProcessingOutput> results) {
        super(AllRecipeTypes.CRUSHING, ingredients, results);
    }
}
