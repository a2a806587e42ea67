/*
 * Marks break-table options produced by the witch cauldron provider; it adds no state or behavior
 * and hands its category, recipe, result, consumed sources and linked storage straight to
 * BreakTableRecipeOption.
 */
package com.tordeto.create_break.recipe.goety.witchcauldron;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class GoetyWitchCauldronBreakTableRecipeOption extends BreakTableRecipeOption {
    public GoetyWitchCauldronBreakTableRecipeOption(
            ResourceLocation categoryId,
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage
    ) {
        super(categoryId, recipe, result, consumedSources, linkedStorage);
    }
}
