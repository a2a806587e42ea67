/*
 * A recipe option type for the cursed infuser that adds no fields or behaviour of its own. Its
 * constructor passes the category id, recipe, result stack, consumed sources and linked storage
 * straight to BreakTableRecipeOption, so only its class sets it apart.
 */
package com.tordeto.create_break.recipe.goety.cursedinfuser;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class GoetyCursedInfuserBreakTableRecipeOption extends BreakTableRecipeOption {
    public GoetyCursedInfuserBreakTableRecipeOption(
            ResourceLocation categoryId,
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage
    ) {
        super(categoryId, recipe, result, consumedSources, linkedStorage);
    }
}
