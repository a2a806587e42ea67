/*
 * A break-table option for Create sequenced assembly recipes that also drains fluid inputs and
 * picks the actual product at random from a weighted pool. canCraft adds a fluid check after the
 * base check. craft runs the base craft, then drains the fluids, then rolls. craftQuickStep runs
 * the base quick step and then rolls, without draining. The displayed result is whatever the
 * provider passed in. When a roll produces something different, craftedStack is emptied and the
 * rolled stack goes to giveOrDrop instead. Bulk quick craft is refused for every input.
 */
package com.tordeto.create_break.recipe.create.sequenced;

import com.tordeto.create_break.recipe.BreakTableCraftCheckResult;
import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSources;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class SequencedAssemblyBreakTableRecipeOption extends BreakTableRecipeOption {
    private final List<BreakTableFluidSource> fluidSources;
    /**
     * Each entry's chance acts as a relative weight in rollResult, not as an independent
     * probability.
     */
    private final List<ProcessingOutput> resultPool;

    public SequencedAssemblyBreakTableRecipeOption(Recipe<?> recipe, ItemStack displayResult,
            List<BreakTableItemSource> consumedSources, Container linkedStorage,
            List<BreakTableFluidSource> fluidSources, List<ProcessingOutput> resultPool) {
        super(recipe, displayResult, consumedSources, linkedStorage);
        this.fluidSources = List.copyOf(fluidSources);
        this.resultPool = List.copyOf(resultPool);
    }

    public SequencedAssemblyBreakTableRecipeOption(RecipeHolder<?> recipeHolder, ItemStack displayResult,
            List<BreakTableItemSource> consumedSources, Container linkedStorage,
            List<BreakTableFluidSource> fluidSources, List<ProcessingOutput> resultPool) {
        super(recipeHolder, displayResult, consumedSources, linkedStorage);
        this.fluidSources = List.copyOf(fluidSources);
        this.resultPool = List.copyOf(resultPool);
    }

    @Override
    public List<BreakTableFluidSource> fluidInputSources() {
        return fluidSources;
    }

    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        // The base check runs first and, if it fails, its own result is returned unchanged. Only
        // after it passes does the fluid check decide between READY and BLOCKED.
        BreakTableCraftCheckResult baseCheck = super.canCraft(player, inputs, fluidOutputs);
        if (!baseCheck.canCraft()) {
            return baseCheck;
        }
        return BreakTableFluidSources.canDrainAll(inputs, fluidSources)
                ? BreakTableCraftCheckResult.READY
                : BreakTableCraftCheckResult.BLOCKED;
    }

    @Override
    public boolean supportsBulkQuickCraft(CraftingContainer inputs) {
        return false;
    }

    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) {
            return false;
        }
        // Fluids are drained only after the base craft has returned true. A false return from
        // draining makes the whole craft report failure.
        if (!BreakTableFluidSources.drainAll(inputs, fluidSources)) {
            return false;
        }

        ItemStack rolledResult = rollResult(player.level().random);
        // An empty roll still counts as a finished craft, but one that yields nothing.
        if (rolledResult.isEmpty()) {
            craftedStack.setCount(0);
            return true;
        }
        // If the roll matches the displayed result in item, components and count, craftedStack is
        // left as it is. Otherwise craftedStack is emptied and the rolled stack is handed out
        // separately.
        if (!ItemStack.isSameItemSameComponents(rolledResult, result()) || rolledResult.getCount() != result().getCount()) {
            craftedStack.setCount(0);
            giveOrDrop(player, rolledResult);
        }
        return true;
    }

    @Override
    public boolean craftQuickStep(Player player, CraftingContainer inputs, ItemStack craftedStack) {
        // Unlike craft, this path drains no fluids here; only the roll follows the base step.
        if (!super.craftQuickStep(player, inputs, craftedStack)) {
            return false;
        }

        ItemStack rolledResult = rollResult(player.level().random);
        if (rolledResult.isEmpty()) {
            craftedStack.setCount(0);
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(rolledResult, result()) || rolledResult.getCount() != result().getCount()) {
            craftedStack.setCount(0);
            giveOrDrop(player, rolledResult);
        }
        return true;
    }

    /**
     * Picks one pool entry with probability chance/total. Example: chances 0.8 and 0.2 give a
     * total of 1.0. A nextFloat of 0.85 gives 0.85 - 0.8 = 0.05, which is not below zero; then
     * 0.05 - 0.2 = -0.15, so the second entry is returned. A total of zero or less, including an
     * empty pool, yields EMPTY.
     */
    private ItemStack rollResult(RandomSource random) {
        float totalWeight = 0;
        for (ProcessingOutput output : resultPool) {
            totalWeight += output.getChance();
        }
        if (totalWeight <= 0) {
            return ItemStack.EMPTY;
        }

        float remainingWeight = random.nextFloat() * totalWeight;
        for (ProcessingOutput output : resultPool) {
            remainingWeight -= output.getChance();
            if (remainingWeight < 0) {
                return output.getStack().copy();
            }
        }
        // Reached only if float rounding leaves the remainder at or above zero after the last
        // entry.
        return ItemStack.EMPTY;
    }
}
