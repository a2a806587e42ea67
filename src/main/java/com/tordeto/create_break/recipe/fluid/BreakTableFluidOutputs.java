/*
 * Works out whether produced fluids fit into the container items in an output inventory, and
 * places them there. Every check fills copies of the stacks through their item fluid handlers with
 * EXECUTE, so the real inventory changes only when fill or Simulation.commitTo writes the results
 * back. Each fluid goes whole into the first slot, in slot order, whose single-item container
 * accepts all of it. A Simulation carries the planned stacks across several plans. The caller
 * calls planFill, then apply, and then commitTo once at the end.
 */
package com.tordeto.create_break.recipe.fluid;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class BreakTableFluidOutputs {
    private BreakTableFluidOutputs() {}

    /**
     * Snapshots copies of every output slot; later changes to the container do not reach the
     * simulation.
     */
    public static Simulation simulate(Container outputSlots) {
        return new Simulation(copyContainerContents(outputSlots));
    }

    public static boolean isFluidContainer(ItemStack stack) {
        return !stack.isEmpty() && BreakTableFluidHandlers.getItemFluidHandler(stack).isPresent();
    }

    public static boolean canStore(Container outputSlots, List<FluidStack> fluids) {
        return simulate(outputSlots).planFill(fluids).isPresent();
    }

    /**
     * Checks one container item on its own: each non-empty fluid is poured in turn into the same
     * single-item copy. A fluid that does not go in completely gives false. An empty fluid list
     * gives true, and an empty stack with any fluids gives false.
     */
    public static boolean canStore(ItemStack containerStack, List<FluidStack> fluids) {
        if (fluids.isEmpty()) {
            return true;
        }
        if (containerStack.isEmpty()) {
            return false;
        }

        // Fills a detached copy, so executing the fill leaves the real stack untouched.
        ItemStack simulatedContainer = singleContainerCopy(containerStack);
        for (FluidStack fluid : fluids) {
            if (fluid.isEmpty()) {
                continue;
            }

            IFluidHandlerItem fluidHandler = BreakTableFluidHandlers.getItemFluidHandler(simulatedContainer).orElse(null);
            if (fluidHandler == null) {
                return false;
            }

            FluidStack requested = fluid.copy();
            int filled = fluidHandler.fill(requested, IFluidHandler.FluidAction.EXECUTE);
            if (filled < requested.getAmount()) {
                return false;
            }
            // The handler may hand back a different item after filling, so the next fluid must go
            // into that updated container.
            simulatedContainer = fluidHandler.getContainer();
        }

        return true;
    }

    /**
     * All or nothing: if any fluid has no place, the slots are left untouched and false is
     * returned. Otherwise every slot is replaced by its planned stack.
     */
    public static boolean fill(Container outputSlots, List<FluidStack> fluids) {
        Optional<FillPlan> fillPlan = simulate(outputSlots).planFill(fluids);
        if (fillPlan.isEmpty()) {
            return false;
        }

        for (int slot = 0; slot < outputSlots.getContainerSize(); slot++) {
            outputSlots.setItem(slot, fillPlan.get().updatedStacks().get(slot));
        }
        outputSlots.setChanged();
        return true;
    }

    private static Optional<List<ItemStack>> simulateFill(Container outputSlots, List<FluidStack> fluids) {
        return simulateFill(copyContainerContents(outputSlots), fluids);
    }

    /**
     * Works on copies of the given list, so a failed attempt leaves the caller's list unchanged.
     * Empty fluids are skipped.
     */
    private static Optional<List<ItemStack>> simulateFill(List<ItemStack> simulatedStacks, List<FluidStack> fluids) {
        List<ItemStack> workingStacks = copyItemStacks(simulatedStacks);
        for (FluidStack fluid : fluids) {
            if (fluid.isEmpty()) {
                continue;
            }

            boolean stored = false;
            // First fit in slot order, with one container per fluid. For example, with 500 mB and
            // then 300 mB, the 300 first tries slot 0 again, which now holds the 500.
            for (int slot = 0; slot < workingStacks.size(); slot++) {
                Optional<ItemStack> updatedStack = fillSingleContainer(workingStacks.get(slot), fluid);
                if (updatedStack.isEmpty()) {
                    continue;
                }

                workingStacks.set(slot, updatedStack.get());
                stored = true;
                break;
            }

            if (!stored) {
                return Optional.empty();
            }
        }

        return Optional.of(workingStacks);
    }

    private static List<ItemStack> copyContainerContents(Container outputSlots) {
        List<ItemStack> copies = new ArrayList<>();
        for (int slot = 0; slot < outputSlots.getContainerSize(); slot++) {
            copies.add(outputSlots.getItem(slot).copy());
        }
        return copies;
    }

    private static Optional<ItemStack> fillSingleContainer(ItemStack containerStack, FluidStack fluid) {
        // Only stacks of exactly one item are filled, because a filled item cannot stand in for a
        // larger stack. A stack of, say, two empty containers is passed over.
        if (containerStack.isEmpty() || containerStack.getCount() != 1) {
            return Optional.empty();
        }

        ItemStack updatedContainer = singleContainerCopy(containerStack);
        IFluidHandlerItem fluidHandler = BreakTableFluidHandlers.getItemFluidHandler(updatedContainer).orElse(null);
        if (fluidHandler == null) {
            return Optional.empty();
        }

        FluidStack requested = fluid.copy();
        int filled = fluidHandler.fill(requested, IFluidHandler.FluidAction.EXECUTE);
        if (filled < requested.getAmount()) {
            return Optional.empty();
        }

        // The result is the container item the handler reports after filling, which may differ
        // from the item it was given.
        return Optional.of(fluidHandler.getContainer());
    }

    private static List<ItemStack> copyItemStacks(List<ItemStack> stacks) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : stacks) {
            copies.add(stack.copy());
        }
        return copies;
    }

    /**
     * A count of 1 matches how a single item's handler fills, whatever the size of the source
     * stack.
     */
    private static ItemStack singleContainerCopy(ItemStack stack) {
        ItemStack copy = stack.copy();
        copy.setCount(1);
        return copy;
    }

    public record FillPlan(List<ItemStack> updatedStacks) {}

    /**
     * Holds the output stacks as planned so far. planFill only reads them, and apply swaps them
     * for a plan's stacks, so several plans can be built one after another.
     */
    public static final class Simulation {
        private List<ItemStack> stacks;

        private Simulation(List<ItemStack> stacks) {
            this.stacks = stacks;
        }

        public Optional<FillPlan> planFill(List<FluidStack> fluids) {
            return simulateFill(stacks, fluids).map(FillPlan::new);
        }

        /**
         * Stores copies, so later changes to the plan's list do not reach the simulation.
         */
        public void apply(FillPlan plan) {
            stacks = copyItemStacks(plan.updatedStacks());
        }

        /**
         * Expects the stack list to be at least as long as the container. This holds when the
         * simulation was built from the same container.
         */
        public void commitTo(Container outputSlots) {
            for (int slot = 0; slot < outputSlots.getContainerSize(); slot++) {
                outputSlots.setItem(slot, stacks.get(slot).copy());
            }
            outputSlots.setChanged();
        }
    }
}
