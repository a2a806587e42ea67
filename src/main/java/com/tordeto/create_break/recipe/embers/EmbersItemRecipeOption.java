/*
 * Gives an item-only Embers recipe option whose category name comes from the Embers category
 * lookup. All other crafting behaviour is inherited unchanged from the base option.
 */
package com.tordeto.create_break.recipe.embers;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class EmbersItemRecipeOption extends BreakTableRecipeOption {
    public EmbersItemRecipeOption(
            Recipe<?> recipe,
            ResourceLocation categoryId,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage
    ) {
        super(categoryId, recipe, result, consumedSources, linkedStorage);
    }

    @Override
    public Component categoryName() {
        return EmbersRecipeCategories.name(categoryId());
    }
}
