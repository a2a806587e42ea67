// Stand-in for Create 6 com.simibubi.create.content.kinetics.press.PressingRecipe: matches the first ingredient against the input's first item.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

public class PressingRecipe extends ProcessingRecipe<SingleRecipeInput> {
    public PressingRecipe(List<Ingredient> ingredients, List<ProcessingOutput> results) {
        super(AllRecipeTypes.PRESSING, ingredients, List.of(), results, List.of());
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return firstIngredientMatches(input);
    }
}
