/*
 * Collects linked recipe displays keyed by category id. Only the first entry for each category is
 * kept, and toList returns them in the order they were first added.
 */
package com.tordeto.create_break.recipe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class BreakTableLinkedRecipeDisplayCollector {
    /**
     * A LinkedHashMap keeps insertion order, which becomes the order of the displays returned.
     */
    private final Map<ResourceLocation, BreakTableLinkedRecipeDisplay> displays = new LinkedHashMap<>();

    public void add(ResourceLocation categoryId, ItemStack displayStack) {
        add(categoryId, displayStack, ItemStack.f_41583_);
    }

    /**
     * The shorter overloads fill in ItemStack.f_41583_ as the secondary stack and take the name
     * from BreakTableRecipeOption.categoryName.
     */
    public void add(ResourceLocation categoryId, ItemStack displayStack, ItemStack secondaryDisplayStack) {
        add(categoryId, displayStack, secondaryDisplayStack, BreakTableRecipeOption.categoryName(categoryId));
    }

    public void add(
            ResourceLocation categoryId,
            ItemStack displayStack,
            ItemStack secondaryDisplayStack,
            Component categoryName) {
        // The first add for a category wins. Later calls for the same id are ignored even if they
        // carry different stacks or names.
        if (displays.containsKey(categoryId)) {
            return;
        }

        displays.put(
                categoryId,
                new BreakTableLinkedRecipeDisplay(
                        categoryId,
                        displayStack,
                        secondaryDisplayStack,
                        categoryName));
    }

    /**
     * Returns an unmodifiable snapshot, so later add calls do not change a list that was already
     * returned.
     */
    public List<BreakTableLinkedRecipeDisplay> toList() {
        return List.copyOf(displays.values());
    }
}
