/*
 * Describes an Embers recipe that uses items, drains fluids from input items and produces fluid
 * outputs. Besides consumed item sources, it keeps required sources that must be present but are
 * not used up. Checks run over items, fluid drains and output space in that order, and craft
 * repeats them before it changes anything.
 */
package com.tordeto.create_break.recipe.embers;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.FluidOutputBreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.fluids.FluidStack;

public class EmbersFluidRecipeOption extends FluidOutputBreakTableRecipeOption {
    /**
     * Sources that must be present for each craft, in addition to consumed sources. The list is
     * copied on construction, so later changes to the caller's list do not affect it.
     */
    private final List<BreakTableItemSource> requiredSources;
    private final List<BreakTableFluidSource> fluidSources;

    public EmbersFluidRecipeOption(
            Recipe<?> recipe,
            ResourceLocation categoryId,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<BreakTableItemSource> requiredSources,
            List<BreakTableFluidSource> fluidSources,
            List<FluidStack> fluidOutputs
    ) {
        super(categoryId, recipe, result, consumedSources, linkedStorage, fluidOutputs);
        this.requiredSources = List.copyOf(requiredSources);
        this.fluidSources = List.copyOf(fluidSources);
    }

    @Override
    public Component categoryName() {
        return EmbersRecipeCategories.name(categoryId());
    }

    @Override
    public List<BreakTableFluidSource> fluidInputSources() {
        return fluidSources;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        return false;
    }

    /**
     * Starts from the base limit and then caps it per source. Required items are held back once
     * and are not consumed again with each craft. For example, a slot with 10 items, 1 required
     * and 3 consumed per craft allows (10 - 1) / 3 = 3 crafts.
     */
    @Override
    public int getMaxBulkCrafts(CraftingContainer inputs, int limit) {
        int maxCrafts = super.getMaxBulkCrafts(inputs, limit);
        if (maxCrafts <= 0) {
            return 0;
        }

        // Sources that are only required add no per-craft cost, so they only gate the check below
        // and do not lower the count.
        Map<BreakTableItemSource, Integer> consumedCounts = getConsumeCounts();
        Map<BreakTableItemSource, Integer> requiredCounts = new HashMap<>();
        for (BreakTableItemSource source : requiredSources) {
            requiredCounts.merge(source, 1, Integer::sum);
        }

        for (Map.Entry<BreakTableItemSource, Integer> entry : requiredCounts.entrySet()) {
            Container container = getContainerForSource(entry.getKey(), inputs);
            if (container == null) {
                return 0;
            }

            ItemStack stack = container.m_8020_(entry.getKey().slot());
            int requiredCount = entry.getValue();
            int consumedCount = consumedCounts.getOrDefault(entry.getKey(), 0);
            // The stack must cover the required and consumed counts together for even one craft,
            // otherwise no bulk crafts are allowed.
            if (stack.m_41619_() || stack.m_41613_() < requiredCount + consumedCount) {
                return 0;
            }

            if (consumedCount > 0) {
                maxCrafts = Math.min(maxCrafts, Math.max(0, (stack.m_41613_() - requiredCount) / consumedCount));
            }
        }

        return maxCrafts;
    }

    /**
     * Consumed and required sources are merged into a per-source count, so a slot listed twice, in
     * either list, needs at least two items.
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
     * An item shortfall keeps the result from the item check, an undrainable fluid gives BLOCKED,
     * and a lack of output space gives BLOCKED_BY_FLUID_OUTPUT, so a caller can tell which one
     * stopped the craft.
     */
    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        BreakTableCraftCheckResult itemCheck = canCraftInputs(inputs);
        if (!itemCheck.canCraft()) {
            return itemCheck;
        }
        if (!BreakTableFluidSources.canDrainAll(inputs, fluidSources)) {
            return BreakTableCraftCheckResult.BLOCKED;
        }
        if (!canStoreFluidOutputs(fluidOutputs)) {
            return BreakTableCraftCheckResult.BLOCKED_BY_FLUID_OUTPUT;
        }
        return BreakTableCraftCheckResult.READY;
    }

    /**
     * All checks run again before any change. The order is items, then the crafted callback, then
     * draining fluids, then filling outputs. A false from a later step comes after the earlier
     * steps have already run.
     */
    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY
                || !BreakTableFluidSources.canDrainAll(inputs, fluidSources)
                || !canStoreFluidOutputs(fluidOutputs)) {
            return false;
        }

        if (!craftItems(player, inputs, craftedStack)) {
            return false;
        }
        onCrafted(player, 1);
        if (!BreakTableFluidSources.drainAll(inputs, fluidSources)) {
            return false;
        }
        return fillFluidOutputs(fluidOutputs);
    }

    /**
     * A quick step only checks and crafts the items. It does not drain fluids or fill outputs.
     */
    @Override
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY) {
            return false;
        }
        return craftItems(player, inputs, craftedStack);
    }
}
