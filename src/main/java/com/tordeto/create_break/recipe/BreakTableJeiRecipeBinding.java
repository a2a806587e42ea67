/*
 * Pairs a category id with a recipe class name given as a string. The constructor rejects null for
 * either field.
 */
package com.tordeto.create_break.recipe;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public record BreakTableJeiRecipeBinding(ResourceLocation categoryId, String recipeClassName) {
    public BreakTableJeiRecipeBinding {
        categoryId = Objects.requireNonNull(categoryId);
        recipeClassName = Objects.requireNonNull(recipeClassName);
    }
}
