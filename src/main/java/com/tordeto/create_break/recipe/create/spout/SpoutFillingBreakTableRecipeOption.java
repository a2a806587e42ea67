/*
 * Offers a crafting option that fills an item the way a Create spout does, taking its fluid from
 * one fluid source in the crafting grid. canCraft runs the inherited item check and then checks
 * whether that fluid can be drained. craft checks the fluid, consumes the item inputs through
 * craftSpoutItem, and only then drains the fluid. Quick-craft steps consume items without touching
 * the fluid, and bulk quick crafting is turned off for this option.
 */
package com.tordeto.create_break.recipe.create.spout;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class SpoutFillingBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * The single fluid requirement; fluidInputSources and both fluid checks wrap it in a
     * one-element list.
     */
    private final BreakTableFluidSource fluidSource;

    public SpoutFillingBreakTableRecipeOption(Recipe<?> recipe, ItemStack result, List<Integer> consumedCraftSlots, BreakTableFluidSource fluidSource) {
        super(recipe, result, consumedCraftSlots);
        this.fluidSource = fluidSource;
    }

    public SpoutFillingBreakTableRecipeOption(Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage, BreakTableFluidSource fluidSource) {
        super(recipe, result, consumedSources, linkedStorage);
        this.fluidSource = fluidSource;
    }

    public SpoutFillingBreakTableRecipeOption(ResourceLocation recipeId, Recipe<?> recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage, BreakTableFluidSource fluidSource) {
        super(recipeId, recipe, result, consumedSources, linkedStorage);
        this.fluidSource = fluidSource;
    }

    @Override
    public List<BreakTableFluidSource> fluidInputSources() {
        return List.of(fluidSource);
    }

    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        // The inherited item check runs first and any non-craftable result it gives is returned
        // unchanged, so the fluid is only checked once the items already pass.
        BreakTableCraftCheckResult baseCheck = super.canCraft(player, inputs, fluidOutputs);
        if (!baseCheck.canCraft()) {
            return baseCheck;
        }
        return BreakTableFluidSources.canDrainAll(inputs, List.of(fluidSource))
                ? BreakTableCraftCheckResult.READY
                : BreakTableCraftCheckResult.BLOCKED;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        // Always false, which keeps this option out of bulk quick crafting.
        return false;
    }

    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        // Checking the fluid before craftSpoutItem means a missing or short fluid returns false
        // before any item is shrunk.
        if (!BreakTableFluidSources.canDrainAll(inputs, List.of(fluidSource))) {
            return false;
        }
        if (!craftSpoutItem(player, inputs, craftedStack)) {
            return false;
        }
        // The fluid is drained only after the items were consumed, and the drain's result becomes
        // the return value.
        return BreakTableFluidSources.drain(inputs, fluidSource);
    }

    @Override
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        // Unlike craft, this step consumes only the item inputs and leaves the fluid source
        // untouched.
        return craftSpoutItem(player, inputs, craftedStack);
    }

    private boolean craftSpoutItem(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        // Anything but READY from the inherited input check ends the craft before the crafted-by
        // handling runs or any slot changes.
        if (canCraftInputs(inputs) != BreakTableCraftCheckResult.READY) {
            return false;
        }
        // Runs the result stack's crafted-by handling for this player, using the stack's current
        // count.
        craftedStack.onCraftedBy(player.level(), player, craftedStack.getCount());
        // Counts how often each source appears, so a source listed twice needs two items in its
        // slot; for example sources [craft 3, craft 3] give {craft 3 → 2}.
        Map<BreakTableItemSource, Integer> consumeCounts = new HashMap<>();
        for (BreakTableItemSource source : consumedSources()) {
            consumeCounts.merge(source, 1, Integer::sum);
        }
        // The first pass only validates: every source must resolve to a container and hold at
        // least its count, so a failure returns false before any slot is shrunk.
        for (Map.Entry<BreakTableItemSource, Integer> entry : consumeCounts.entrySet()) {
            BreakTableItemSource source = entry.getKey();
            Container container = getContainerForSource(source, inputs);
            if (container == null) {
                return false;
            }
            ItemStack input = container.getItem(source.slot());
            if (input.isEmpty() || input.getCount() < entry.getValue()) {
                return false;
            }
        }
        // The second pass consumes; containers are resolved again, and a stack shrunk to zero is
        // replaced with ItemStack.EMPTY before the container is marked changed.
        for (Map.Entry<BreakTableItemSource, Integer> entry : consumeCounts.entrySet()) {
            BreakTableItemSource source = entry.getKey();
            Container container = getContainerForSource(source, inputs);
            if (container == null) {
                return false;
            }
            ItemStack input = container.getItem(source.slot());
            input.shrink(entry.getValue());
            if (input.isEmpty()) {
                container.setItem(source.slot(), ItemStack.EMPTY);
            }
            container.setChanged();
        }
        return true;
    }
}
