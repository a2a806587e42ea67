/*
 * Carries what is needed to show a linked recipe's source: a category id, a display name and up to
 * two icon stacks.
 */
package com.tordeto.create_break.recipe;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record BreakTableLinkedRecipeDisplay(
        ResourceLocation categoryId,
        ItemStack fallbackIcon,
        ItemStack secondaryFallbackIcon,
        Component categoryName
) {
    public BreakTableLinkedRecipeDisplay(
            ResourceLocation categoryId,
            ItemStack fallbackIcon,
            Component categoryName
    ) {
        this(categoryId, fallbackIcon, ItemStack.EMPTY, categoryName);
    }

    /**
     * Both icons are copied, so later changes to the caller's stacks cannot alter the record; the
     * three-argument form stores ItemStack.EMPTY as the second icon.
     */
    public BreakTableLinkedRecipeDisplay {
        fallbackIcon = fallbackIcon.copy();
        secondaryFallbackIcon = secondaryFallbackIcon.copy();
    }
}
