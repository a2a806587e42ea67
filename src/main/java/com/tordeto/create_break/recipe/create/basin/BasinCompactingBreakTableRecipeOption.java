/*
 * A break-table recipe option for Create compacting that adds fluid inputs, fluid outputs and
 * rolled bonus items to the base item crafting. canCraft checks the base item conditions first,
 * then whether every fluid source can be drained, then whether the fluid outputs fit. craft runs
 * the same stages in the same order and rolls bonus items only after all three succeed. The
 * quick-step path skips fluids entirely.
 */
package com.tordeto.create_break.recipe.create.basin;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.create.ProcessingBonusOutputs;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidOutputs;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

public class BasinCompactingBreakTableRecipeOption extends BreakTableRecipeOption {
    private final List<BreakTableFluidSource> fluidSources;
    private final List<FluidStack> fluidOutputs;
    private final List<ProcessingOutput> bonusOutputs;

    public BasinCompactingBreakTableRecipeOption(
            Recipe<?> recipe,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<BreakTableFluidSource> fluidSources,
            List<FluidStack> fluidOutputs,
            List<ProcessingOutput> bonusOutputs
    ) {
        super(recipe, result, consumedSources, linkedStorage);
        // The lists are copied at construction, so later changes to the caller's lists do not
        // reach this option.
        this.fluidSources = List.copyOf(fluidSources);
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    /**
     * Same as the first constructor, but passes the recipe holder to the base class instead of the
     * bare recipe.
     */
    public BasinCompactingBreakTableRecipeOption(
            RecipeHolder<?> recipeHolder,
            ItemStack result,
            List<BreakTableItemSource> consumedSources,
            Container linkedStorage,
            List<BreakTableFluidSource> fluidSources,
            List<FluidStack> fluidOutputs,
            List<ProcessingOutput> bonusOutputs
    ) {
        super(recipeHolder, result, consumedSources, linkedStorage);
        this.fluidSources = List.copyOf(fluidSources);
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
        this.bonusOutputs = List.copyOf(bonusOutputs);
    }

    @Override
    public List<FluidStack> fluidOutputs() {
        // Fresh copies are made on each call because FluidStack is mutable, so a caller that fills
        // or drains the returned stacks leaves the stored amounts unchanged.
        return fluidOutputs.stream().map(FluidStack::copy).toList();
    }

    @Override
    public List<BreakTableFluidSource> fluidInputSources() {
        return fluidSources;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        // Always false, so this option never takes the bulk quick-craft path for any input.
        return false;
    }

    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        // A failing base result is returned unchanged, keeping whatever reason the base class
        // gave.
        BreakTableCraftCheckResult baseCheck = super.canCraft(player, inputs, fluidOutputs);
        if (!baseCheck.canCraft()) {
            return baseCheck;
        }

        if (!BreakTableFluidSources.canDrainAll(inputs, fluidSources)) {
            // A fluid input shortfall gives plain BLOCKED, while a full fluid output container
            // gets its own BLOCKED_BY_FLUID_OUTPUT state.
            return BreakTableCraftCheckResult.BLOCKED;
        }

        if (!BreakTableFluidOutputs.canStore(fluidOutputs, this.fluidOutputs)) {
            return BreakTableCraftCheckResult.BLOCKED_BY_FLUID_OUTPUT;
        }

        return BreakTableCraftCheckResult.READY;
    }

    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        // Each stage returns false at its first failure, and the later stages are then not run.
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) {
            return false;
        }

        if (!BreakTableFluidSources.drainAll(inputs, fluidSources)) {
            return false;
        }

        if (!BreakTableFluidOutputs.fill(fluidOutputs, this.fluidOutputs)) {
            return false;
        }

        // Bonus items are rolled for exactly one craft per call.
        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, 1);
        return true;
    }

    @Override
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        // Only the base step and one bonus roll happen here; no fluid is drained or filled on this
        // path.
        if (!super.craftQuickStep(player, inputs, craftedStack)) {
            return false;
        }

        ProcessingBonusOutputs.rollAndGive(player, bonusOutputs, 1);
        return true;
    }
}
