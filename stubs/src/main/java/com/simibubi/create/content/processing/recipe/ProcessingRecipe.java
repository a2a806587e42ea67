// Stand-in for Create 6 com.simibubi.create.content.processing.recipe.ProcessingRecipe: item/fluid ingredients and results of a Create machine recipe.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.AllRecipeTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public abstract class ProcessingRecipe<I extends RecipeInput> implements Recipe<I> {
    protected final AllRecipeTypes typeInfo;
    protected final NonNullList<Ingredient> ingredients;
    protected final NonNullList<SizedFluidIngredient> fluidIngredients;
    protected final NonNullList<ProcessingOutput> results;
    protected final NonNullList<FluidStack> fluidResults;

    protected ProcessingRecipe(AllRecipeTypes typeInfo, List<Ingredient> ingredients, List<SizedFluidIngredient> fluidIngredients,
            List<ProcessingOutput> results, List<FluidStack> fluidResults) {
        this.typeInfo = typeInfo;
        this.ingredients = NonNullList.of(Ingredient.EMPTY, ingredients.toArray(new Ingredient[0]));
        this.fluidIngredients = NonNullList.of(null, fluidIngredients.toArray(new SizedFluidIngredient[0]));
        this.results = NonNullList.of(ProcessingOutput.EMPTY, results.toArray(new ProcessingOutput[0]));
        this.fluidResults = NonNullList.of(FluidStack.EMPTY, fluidResults.toArray(new FluidStack[0]));
    }

    // The single-input machines look at the first ingredient only, like Create.
    protected boolean firstIngredientMatches(I input) {
        return !ingredients.isEmpty() && input.size() > 0 && ingredients.get(0).test(input.getItem(0));
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    public NonNullList<SizedFluidIngredient> getFluidIngredients() {
        return fluidIngredients;
    }

    public List<ProcessingOutput> getRollableResults() {
        return results;
    }

    public NonNullList<FluidStack> getFluidResults() {
        return fluidResults;
    }

    public List<ItemStack> rollResults(RandomSource random) {
        List<ItemStack> rolled = new ArrayList<>();
        for (ProcessingOutput output : results) {
            ItemStack stack = output.rollOutput(random);
            if (!stack.isEmpty()) {
                rolled.add(stack);
            }
        }
        return rolled;
    }

    @Override
    public ItemStack assemble(I input, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).getStack();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return typeInfo.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return typeInfo.getType();
    }
}
