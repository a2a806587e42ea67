/*
 * Finds which fluid-holding input items can supply an Embers recipe's fluid ingredients. The
 * matcher builds a pool of fluid copies from slots that are not already claimed as craft-slot item
 * sources, then reserves each ingredient greedily from that pool. Each reservation shrinks the
 * pool, so one tank is never counted twice for two ingredients. The actual items are never drained
 * here.
 */
package com.tordeto.create_break.recipe.embers;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidHandlers;
import com.tordeto.create_break.recipe.fluid.BreakTableFluidSource;
import com.rekindled.embers.recipe.FluidIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public final class EmbersFluidInputMatcher {
    private EmbersFluidInputMatcher() {
    }

    /**
     * Returns a list holding one source per usable ingredient, an empty list when no ingredient
     * names any fluid, or an empty Optional as soon as any ingredient cannot be met. Ingredients
     * are served in list order with no backtracking, so an early ingredient can take a tank that a
     * later one needed.
     */
    public static Optional<List<BreakTableFluidSource>> find(
            CraftingContainer inputs,
            List<FluidIngredient> fluidIngredients,
            List<BreakTableItemSource> itemSources
    ) {
        List<FluidIngredient> usableIngredients = fluidIngredients.stream()
                .filter(EmbersFluidInputMatcher::isUsable)
                .toList();
        if (usableIngredients.isEmpty()) {
            return Optional.of(List.of());
        }

        FluidInputPool pool = createPool(inputs, itemSources);
        List<BreakTableFluidSource> sources = new ArrayList<>();
        for (FluidIngredient fluidIngredient : usableIngredients) {
            Optional<BreakTableFluidSource> source = reserve(fluidIngredient, pool);
            if (source.isEmpty()) {
                return Optional.empty();
            }
            sources.add(source.get());
        }
        return Optional.of(sources);
    }

    /**
     * Null ingredients and ingredients that list no fluids are dropped, so they never block a
     * match.
     */
    private static boolean isUsable(FluidIngredient ingredient) {
        return ingredient != null && !ingredient.getFluids().isEmpty();
    }

    /**
     * Each tank of each fluid handler item becomes its own entry, in slot order and then tank
     * order. The stored fluid is copied so that reserve can shrink it without changing the real
     * item.
     */
    private static FluidInputPool createPool(CraftingContainer inputs, List<BreakTableItemSource> itemSources) {
        List<FluidInputEntry> entries = new ArrayList<>();
        for (int slot = 0; slot < inputs.m_6643_(); slot++) {
            // Slots already used as item inputs for the craft are left out, so an item is not both
            // consumed as an item and drained as a fluid source.
            if (usesCraftSlot(itemSources, slot)) {
                continue;
            }

            ItemStack stack = inputs.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            IFluidHandlerItem handler = BreakTableFluidHandlers.getItemFluidHandler(stack).orElse(null);
            if (handler == null) {
                continue;
            }

            for (int tank = 0; tank < handler.getTanks(); tank++) {
                FluidStack stored = handler.getFluidInTank(tank).copy();
                if (!stored.isEmpty()) {
                    entries.add(new FluidInputEntry(slot, stored));
                }
            }
        }
        return new FluidInputPool(entries);
    }

    /**
     * First fit: the first entry whose fluid passes the ingredient and holds enough is used. For
     * example, if a tank holds 1000 and the ingredient needs 250 of that fluid, a source of 250 is
     * returned and the entry keeps 750 for later ingredients.
     */
    private static Optional<BreakTableFluidSource> reserve(FluidIngredient fluidIngredient, FluidInputPool pool) {
        for (FluidInputEntry entry : pool.entries()) {
            FluidStack available = entry.available();
            if (available.isEmpty()) {
                continue;
            }

            // The needed amount depends on which fluid the entry holds. A zero or negative amount
            // means this ingredient does not take that fluid, so the entry is skipped.
            int requiredAmount = fluidIngredient.getAmount(available.getFluid());
            if (requiredAmount <= 0 || available.getAmount() < requiredAmount) {
                continue;
            }
            if (!fluidIngredient.test(available)) {
                continue;
            }

            FluidStack reserved = available.copy();
            reserved.setAmount(requiredAmount);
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

    private record FluidInputPool(List<FluidInputEntry> entries) {
    }

    private record FluidInputEntry(int slot, FluidStack available) {
    }
}
