// Stand-in for Create 6 com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe: a shaped recipe of its own type, mirrored only when allowed.
package com.simibubi.create.content.kinetics.crafter;

import com.simibubi.create.AllRecipeTypes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

public class MechanicalCraftingRecipe extends ShapedRecipe {
    private final boolean acceptMirrored;

    public MechanicalCraftingRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result,
            boolean acceptMirrored) {
        super(group, category, pattern, result);
        this.acceptMirrored = acceptMirrored;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (acceptMirrored) {
            return super.matches(input, level);
        }
        // Unmirrored: the trimmed input must have the pattern's size and each cell its ingredient.
        if (input.width() != getWidth() || input.height() != getHeight()) {
            return false;
        }
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                if (!getIngredients().get(x + y * getWidth()).test(input.getItem(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getType();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getSerializer();
    }
}
