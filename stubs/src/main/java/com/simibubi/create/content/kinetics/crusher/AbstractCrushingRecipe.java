// Stand-in for Create 6 com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe: shared base of milling and crushing.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public abstract class AbstractCrushingRecipe extends ProcessingRecipe<RecipeWrapper> {
    protected AbstractCrushingRecipe(AllRecipeTypes type, List<Ingredient> ingredients, List<ProcessingOutput> results) {
        super(type, ingredients, List.of(), results, List.of());
    }

    @Override
    public boolean matches(RecipeWrapper input, Level level) {
        return firstIngredientMatches(input);
    }
}
