// Stand-in for Create 6 com.simibubi.create.content.kinetics.saw.CuttingRecipe: matches the first ingredient against the input's first item.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.neoforged.neoforge.items.wrapper.RecipeWrapper;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class CuttingRecipe extends ProcessingRecipe<RecipeWrapper> {
    public CuttingRecipe(List<Ingredient> ingredients, List<ProcessingOutput> results) {
        super(AllRecipeTypes.CUTTING, ingredients, List.of(), results, List.of());
    }

    @Override
    public boolean matches(RecipeWrapper input, Level level) {
        return firstIngredientMatches(input);
    }
}
