/*
 * Decides whether the fluids held in a crafting grid can cover every fluid ingredient of a recipe.
 * It turns every container item in a slot that is not consumed as a crafting item into a pool of
 * copied tank contents. Each ingredient then takes its amount from the first tank that fits, in
 * order. Taking an amount shrinks that pool entry, so later ingredients see only what is left. The
 * real stacks are only read, never changed.
 */
package com.tordeto.create_break.recipe.fluid;

import com.tordeto.create_break.recipe.BreakTableItemSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public final class BreakTableFluidInputMatcher {
    private BreakTableFluidInputMatcher() {}

    /**
     * Returns one source per ingredient, in ingredient order, or empty as soon as any ingredient
     * finds no tank. With no ingredients it returns an immutable empty list without reading the
     * grid.
     */
    public static Optional<List<BreakTableFluidSource>> find(
        CraftingContainer inputs,
        List<SizedFluidIngredient> fluidIngredients,
        List<BreakTableItemSource> itemSources
    ) {
        if (fluidIngredients.isEmpty()) {
            return Optional.of(List.of());
        }

        // One pool is built and shared by all ingredients, so two ingredients cannot both count
        // the same millibuckets.
        FluidInputPool pool = createPool(inputs, itemSources);
        List<BreakTableFluidSource> sources = new ArrayList<>();
        for (SizedFluidIngredient fluidIngredient : fluidIngredients) {
            Optional<BreakTableFluidSource> source = reserve(fluidIngredient, pool);
            if (source.isEmpty()) {
                return Optional.empty();
            }
            sources.add(source.get());
        }
        return Optional.of(sources);
    }

    /**
     * Entries are ordered by slot and then by tank index, and reserve scans them in this order.
     * Tanks that are empty are left out.
     */
    private static FluidInputPool createPool(CraftingContainer inputs, List<BreakTableItemSource> itemSources) {
        List<FluidInputEntry> entries = new ArrayList<>();
        for (int slot = 0; slot < inputs.getContainerSize(); slot++) {
            // Slots whose item is itself used by the recipe are skipped, so a container that gets
            // consumed is never also counted as a fluid supply.
            if (usesCraftSlot(itemSources, slot)) {
                continue;
            }

            ItemStack stack = inputs.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }

            IFluidHandlerItem handler = BreakTableFluidHandlers.getItemFluidHandler(stack).orElse(null);
            if (handler == null) {
                continue;
            }

            for (int tank = 0; tank < handler.getTanks(); tank++) {
                // The copy means that shrinking a pool entry changes only the snapshot and leaves
                // the handler's contents alone.
                FluidStack stored = handler.getFluidInTank(tank).copy();
                if (!stored.isEmpty()) {
                    entries.add(new FluidInputEntry(slot, tank, stored));
                }
            }
        }
        return new FluidInputPool(entries);
    }

    /**
     * First fit: the whole required amount must come from a single tank, because amounts are never
     * split across tanks. For example, one tank holds 1000 mB and two ingredients each need 600.
     * The first takes 600 and leaves 400, so the second finds no tank and the match fails.
     */
    private static Optional<BreakTableFluidSource> reserve(SizedFluidIngredient fluidIngredient, FluidInputPool pool) {
        int requiredAmount = fluidIngredient.amount();
        for (FluidInputEntry entry : pool.entries()) {
            FluidStack available = entry.available();
            if (available.isEmpty() || available.getAmount() < requiredAmount || !fluidIngredient.test(available)) {
                continue;
            }

            FluidStack reserved = available.copy();
            reserved.setAmount(requiredAmount);
            // The shrink happens on the shared pool entry, which is how the next ingredient sees
            // the lower amount. The returned source keeps the slot but not the tank index.
            available.shrink(requiredAmount);
            return Optional.of(new BreakTableFluidSource(entry.slot(), reserved));
        }
        return Optional.empty();
    }

    private static boolean usesCraftSlot(List<BreakTableItemSource> sources, int slot) {
        for (BreakTableItemSource source : sources) {
            if (source.isCraftSlot() && source.slot() == slot) {
                return true;
            }
        }
        return false;
    }

    private record FluidInputPool(List<FluidInputEntry> entries) {}

    private record FluidInputEntry(int slot, int tank, FluidStack available) {}
}
