/*
 * Extends a break-table option with fluid inputs for metal former crafts, so both items and fluids
 * must be present before a craft goes ahead. The fluid source list is copied when the option is
 * built and is returned by fluidInputSources. canCraft and craft share the same two checks:
 * canCraftInputs on the items, then BreakTableFluidSources.canDrainAll. craft runs both checks
 * again itself, then crafts the items, records one craft, and drains the fluids last.
 */
package com.tordeto.create_break.recipe.aetherworks.metalformer;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class AetherworksMetalFormerBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * This is an unmodifiable copy of the fluid sources, fixed for the option's lifetime.
     */
    private final List<BreakTableFluidSource> fluidSources;

    public AetherworksMetalFormerBreakTableRecipeOption(
            ResourceLocation categoryId,
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<BreakTableFluidSource> fluidSources
    ) {
        super(categoryId, recipe, result, consumedSources, linkedStorage);
        // List.copyOf throws NullPointerException on a null list or null element, and later
        // changes to the caller's list do not reach this one.
        this.fluidSources = List.copyOf(fluidSources);
    }

    @Override
    public List<BreakTableFluidSource> fluidInputSources() {
        return fluidSources;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        // Bulk quick-craft is refused for every input, leaving crafting to one craft per call.
        return false;
    }

    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        // Item checks run first; if they fail, their result is returned as is, so the caller keeps
        // the item-side reason.
        BreakTableCraftCheckResult baseCheck = canCraftInputs(inputs);
        if (!baseCheck.canCraft()) {
            return baseCheck;
        }
        // A fluid shortfall is reported as BLOCKED.
        return BreakTableFluidSources.canDrainAll(inputs, fluidSources)
                ? BreakTableCraftCheckResult.READY
                : BreakTableCraftCheckResult.BLOCKED;
    }

    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        // Both checks run again here instead of trusting an earlier canCraft, because the inputs
        // may have changed between the two calls.
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY
                || !BreakTableFluidSources.canDrainAll(inputs, fluidSources)) {
            return false;
        }
        // Items are crafted before any fluid is drained, so if item crafting fails, nothing is
        // drained.
        if (!craftItems(player, inputs, craftedStack)) {
            return false;
        }
        onCrafted(player, 1);
        // The drain comes last, after onCrafted, and its outcome is what craft returns.
        return BreakTableFluidSources.drainAll(inputs, fluidSources);
    }
}
