/*
 * Adds required item sources to an item-only Embers option. These sources must be present in the
 * inputs along with the consumed ones. The input check adds the two lists into per-slot counts,
 * and the bulk-craft limit returns zero unless that check passes first.
 */
package com.tordeto.create_break.recipe.embers;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class EmbersRequiredItemRecipeOption extends EmbersItemRecipeOption {
    /**
     * Copied on construction; these sources are counted only in canCraftInputs and are not passed
     * to the base class.
     */
    private final List<BreakTableItemSource> requiredSources;

    public EmbersRequiredItemRecipeOption(
            Recipe<?> recipe,
            ResourceLocation categoryId,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<BreakTableItemSource> requiredSources
    ) {
        super(recipe, categoryId, result, consumedSources, linkedStorage);
        this.requiredSources = List.copyOf(requiredSources);
    }

    /**
     * A source listed in both lists, or more than once, needs that many items in its slot. A
     * missing container or an empty or short stack gives BLOCKED.
     */
    @Override
    protected BreakTableCraftCheckResult canCraftInputs(CraftingContainer inputs) {
        Map<BreakTableItemSource, Integer> requiredCounts = new HashMap<>();
        for (BreakTableItemSource source : consumedSources()) {
            requiredCounts.merge(source, 1, Integer::sum);
        }
        for (BreakTableItemSource source : requiredSources) {
            requiredCounts.merge(source, 1, Integer::sum);
        }

        for (Map.Entry<BreakTableItemSource, Integer> entry : requiredCounts.entrySet()) {
            Container container = getContainerForSource(entry.getKey(), inputs);
            if (container == null) {
                return BreakTableCraftCheckResult.BLOCKED;
            }
            ItemStack stack = container.m_8020_(entry.getKey().slot());
            if (stack.m_41619_() || stack.m_41613_() < entry.getValue()) {
                return BreakTableCraftCheckResult.BLOCKED;
            }
        }
        return BreakTableCraftCheckResult.READY;
    }

    /**
     * Gates the inherited bulk limit on the combined check. The base limit itself does not hold
     * back the required items.
     */
    @Override
    public int getMaxBulkCrafts(CraftingContainer inputs, int limit) {
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY) {
            return 0;
        }
        return super.getMaxBulkCrafts(inputs, limit);
    }
}
