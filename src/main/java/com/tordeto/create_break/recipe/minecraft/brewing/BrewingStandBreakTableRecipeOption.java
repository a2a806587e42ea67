/*
 * Represents a brewing option on the break table and adds no behaviour of its own. Both
 * constructors pass their arguments unchanged to the base option; the second also passes an
 * explicit recipe id.
 */
package com.tordeto.create_break.recipe.minecraft.brewing;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class BrewingStandBreakTableRecipeOption extends BreakTableRecipeOption {

    public BrewingStandBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage) {
        super(recipe, result, consumedSources, linkedStorage);
    }

    /**
     * The brewing provider in this document uses this form and passes the synthetic id it derives
     * from the input, ingredient and result stacks.
     */
    public BrewingStandBreakTableRecipeOption(
            ResourceLocation id,
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage) {
        super(id, recipe, result, consumedSources, linkedStorage);
    }
}
