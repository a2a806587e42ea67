// Stand-in for Create 6 com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe: steps repeated for some loops, result picked from a weighted pool.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class SequencedAssemblyRecipe implements Recipe<RecipeWrapper> {
    protected final Ingredient ingredient;
    protected final List<SequencedRecipe<?>> sequence;
    protected final int loops;
    protected final ProcessingOutput transitionalItem;
    public final List<ProcessingOutput> resultPool;

    public SequencedAssemblyRecipe(Ingredient ingredient, List<SequencedRecipe<?>> sequence, int loops,
            ProcessingOutput transitionalItem, List<ProcessingOutput> resultPool) {
        this.ingredient = ingredient;
        this.sequence = List.copyOf(sequence);
        this.loops = loops;
        this.transitionalItem = transitionalItem;
        this.resultPool = List.copyOf(resultPool);
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public List<SequencedRecipe<?>> getSequence() {
        return sequence;
    }

    public int getLoops() {
        return loops;
    }

    public ItemStack getTransitionalItem() {
        return transitionalItem.getStack();
    }

    @Override
    public boolean matches(RecipeWrapper input, Level level) {
        return input.size() > 0 && ingredient.test(input.getItem(0));
    }

    @Override
    public ItemStack assemble(RecipeWrapper input, HolderLookup.Provider registries) {
        return getResultItem(registries).copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return resultPool.isEmpty() ? ItemStack.EMPTY : resultPool.get(0).getStack();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }
}
