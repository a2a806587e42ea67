/*
 * Finds, checks and removes fluid held by container items in a crafting grid. The find method
 * picks a single tank whose fluid passes a test and holds enough. The drain methods then remove
 * that fluid through the item's handler and write the updated container back into the slot. A
 * Simulation keeps copied tank contents, so several drains can be checked together on the snapshot
 * before any real drain is run.
 */
package com.tordeto.create_break.recipe.fluid;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class BreakTableFluidSources {
    private BreakTableFluidSources() {}

    public static Simulation simulate(CraftingContainer inputs) {
        return new Simulation(createSimulatedTanks(inputs));
    }

    /**
     * Unlike the input matcher, this reserves nothing, so repeated calls can return the same tank.
     * The source it returns has the fluid of that tank, with its amount set to requiredAmount.
     */
    public static Optional<BreakTableFluidSource> find(
        CraftingContainer inputs,
        int excludedSlot,
        int requiredAmount,
        Predicate<FluidStack> fluidPredicate
    ) {
        for (int slot = 0; slot < inputs.getContainerSize(); slot++) {
            if (slot == excludedSlot) {
                continue;
            }

            ItemStack tankStack = inputs.getItem(slot);
            if (tankStack.isEmpty()) {
                continue;
            }

            IFluidHandlerItem fluidHandler = BreakTableFluidHandlers.getItemFluidHandler(tankStack).orElse(null);
            if (fluidHandler == null) {
                continue;
            }

            for (int tank = 0; tank < fluidHandler.getTanks(); tank++) {
                FluidStack stored = fluidHandler.getFluidInTank(tank).copy();
                // The whole amount must come from one tank. Tanks holding less, or failing the
                // test, are passed over.
                if (stored.isEmpty() || stored.getAmount() < requiredAmount || !fluidPredicate.test(stored)) {
                    continue;
                }

                stored.setAmount(requiredAmount);
                return Optional.of(new BreakTableFluidSource(slot, stored));
            }
        }

        return Optional.empty();
    }

    public static boolean canDrain(CraftingContainer inputs, BreakTableFluidSource source) {
        return canDrainAll(inputs, List.of(source));
    }

    /**
     * Builds a new snapshot from the grid for each call.
     */
    public static boolean canDrainAll(CraftingContainer inputs, List<BreakTableFluidSource> sources) {
        return simulate(inputs).canDrainAll(sources);
    }

    private static List<SimulatedFluidTank> createSimulatedTanks(CraftingContainer inputs) {
        List<SimulatedFluidTank> simulatedTanks = new ArrayList<>();
        for (int slot = 0; slot < inputs.getContainerSize(); slot++) {
            ItemStack tankStack = inputs.getItem(slot);
            if (tankStack.isEmpty()) {
                continue;
            }

            IFluidHandlerItem fluidHandler = BreakTableFluidHandlers.getItemFluidHandler(tankStack).orElse(null);
            if (fluidHandler == null) {
                continue;
            }

            for (int tank = 0; tank < fluidHandler.getTanks(); tank++) {
                FluidStack stored = fluidHandler.getFluidInTank(tank).copy();
                if (stored.isEmpty()) {
                    continue;
                }

                simulatedTanks.add(new SimulatedFluidTank(slot, tank, stored));
            }
        }
        return simulatedTanks;
    }

    /**
     * Drains only tanks in the given slot whose fluid and components match, and it may take from
     * several of them. For example, with 300 mB and 500 mB of water in slot 2 and a request for
     * 600 mB, it takes 300, then 300 more, leaving 200. Tanks are shrunk even when the call ends
     * up returning false.
     */
    private static boolean drainFromSimulatedTanks(List<SimulatedFluidTank> simulatedTanks, int slot, FluidStack requested) {
        int remainingAmount = requested.getAmount();
        for (SimulatedFluidTank simulatedTank : simulatedTanks) {
            if (simulatedTank.slot() != slot) {
                continue;
            }

            FluidStack available = simulatedTank.fluid();
            if (available.isEmpty() || !matchesFluid(available, requested)) {
                continue;
            }

            int drainedAmount = Math.min(available.getAmount(), remainingAmount);
            available.shrink(drainedAmount);
            remainingAmount -= drainedAmount;
            if (remainingAmount <= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tries SIMULATE first, so a handler that could only supply part of the request, or a
     * different fluid, gives false before any real change is made.
     */
    public static boolean drain(CraftingContainer inputs, BreakTableFluidSource source) {
        ItemStack tankStack = inputs.getItem(source.slot());
        if (tankStack.isEmpty()) {
            return false;
        }

        IFluidHandlerItem fluidHandler = BreakTableFluidHandlers.getItemFluidHandler(tankStack).orElse(null);
        if (fluidHandler == null) {
            return false;
        }

        FluidStack requested = source.fluid().copy();
        FluidStack simulated = fluidHandler.drain(requested, IFluidHandler.FluidAction.SIMULATE);
        if (simulated.getAmount() < requested.getAmount() || !matchesFluid(simulated, requested)) {
            return false;
        }

        // The EXECUTE result is checked again, since it is what actually left the handler.
        FluidStack drained = fluidHandler.drain(requested, IFluidHandler.FluidAction.EXECUTE);
        if (drained.getAmount() < requested.getAmount() || !matchesFluid(drained, requested)) {
            return false;
        }

        // Draining can change the item, so the slot is overwritten with the handler's container.
        inputs.setItem(source.slot(), fluidHandler.getContainer());
        inputs.setChanged();
        return true;
    }

    /**
     * Drains run in list order and stop at the first one that fails. Drains already carried out
     * stay applied.
     */
    public static boolean drainAll(CraftingContainer inputs, List<BreakTableFluidSource> sources) {
        for (BreakTableFluidSource source : sources) {
            if (!drain(inputs, source)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the fluid type and its components but ignores the amount. An empty stack never
     * matches.
     */
    private static boolean matchesFluid(FluidStack actual, FluidStack expected) {
        return !actual.isEmpty() && FluidStack.isSameFluidSameComponents(actual, expected);
    }

    public static final class Simulation {
        private final List<SimulatedFluidTank> simulatedTanks;

        private Simulation(List<SimulatedFluidTank> simulatedTanks) {
            this.simulatedTanks = simulatedTanks;
        }

        /**
         * Works on a copy of the tanks, so a check never changes the snapshot. Earlier sources in
         * the list reduce what later ones can take.
         */
        public boolean canDrainAll(List<BreakTableFluidSource> sources) {
            List<SimulatedFluidTank> probe = copySimulatedTanks(simulatedTanks);
            for (BreakTableFluidSource source : sources) {
                FluidStack requested = source.fluid().copy();
                if (requested.isEmpty()) {
                    continue;
                }

                if (!drainFromSimulatedTanks(probe, source.slot(), requested)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Changes the snapshot itself, so later canDrainAll calls see the lower amounts.
         */
        public void drainAll(List<BreakTableFluidSource> sources) {
            for (BreakTableFluidSource source : sources) {
                FluidStack requested = source.fluid().copy();
                if (requested.isEmpty()) {
                    continue;
                }
                drainFromSimulatedTanks(simulatedTanks, source.slot(), requested);
            }
        }
    }

    /**
     * Each FluidStack is copied as well, because the records share their mutable stacks.
     */
    private static List<SimulatedFluidTank> copySimulatedTanks(List<SimulatedFluidTank> sourceTanks) {
        List<SimulatedFluidTank> copies = new ArrayList<>();
        for (SimulatedFluidTank tank : sourceTanks) {
            copies.add(new SimulatedFluidTank(tank.slot(), tank.tank(), tank.fluid().copy()));
        }
        return copies;
    }

    private record SimulatedFluidTank(int slot, int tank, FluidStack fluid) {}
}
