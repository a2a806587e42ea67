package com.tordeto.create_break.recipe;

import com.tordeto.create_break.recipe.fluid.BreakTableFluidOutputs;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Recipe option that can consume inputs, produce an item, and fill configured fluid buffers.
 */
public class FluidOutputBreakTableRecipeOption extends BreakTableRecipeOption {
    /**
     * Stored as copies. Any non-empty entry makes hasFluidOutput true, which excludes this option
     * from bulk quick crafting.
     */
    private final List<FluidStack> fluidOutputs;

    /**
     * Gets copies of fluid outputs.
     *
     * @return fluid outputs
     */
    @Override
    public List<FluidStack> fluidOutputs() {
        // Returns fresh copies so callers cannot change the stored outputs.
        return fluidOutputs.stream().map(FluidStack::copy).toList();
    }

    /**
     * Creates a fluid-capable recipe option.
     *
     * @param recipe        source recipe
     * @param result        item result
     * @param consumedSlots consumed slots
     * @param fluidOutputs  fluid outputs
     */
    public FluidOutputBreakTableRecipeOption(Recipe<?> recipe, ItemStack result, List<Integer> consumedSlots, List<FluidStack> fluidOutputs) {
        super(recipe, result, consumedSlots);
        // Copies the given stacks so later changes by the caller have no effect.
        this.fluidOutputs = fluidOutputs.stream().map(FluidStack::copy).toList();
    }

    /**
     * Checks whether items and fluid capacity are both available.
     *
     * @param player the crafting player
     * @param inputs the crafting input snapshot
     * @param fluidOutputs fluid buffers
     * @return readiness result
     */
    @Override
    public BreakTableCraftCheckResult canCraft(Player player, CraftingContainer inputs, Container fluidOutputs) {
        BreakTableCraftCheckResult baseCheck = super.canCraft(player, inputs, fluidOutputs);
        // An item shortfall is reported before fluid capacity is even checked.
        if (!baseCheck.canCraft()) return baseCheck;
        return BreakTableFluidOutputs.canStore(fluidOutputs, this.fluidOutputs)
                ? BreakTableCraftCheckResult.READY
                : BreakTableCraftCheckResult.BLOCKED_BY_FLUID_OUTPUT;
    }

    /**
     * Consumes items and then fills fluid buffers.
     *
     * @param player the crafting player
     * @param inputs the crafting input snapshot
     * @param fluidOutputs fluid buffers
     * @param craftedStack the crafted result stack
     * @return whether the complete operation succeeded
     */
    @Override
    public boolean craft(Player player, CraftingContainer inputs, Container fluidOutputs, ItemStack craftedStack) {
        if (!super.craft(player, inputs, fluidOutputs, craftedStack)) return false;
        // Buffers are filled only after the item craft succeeds, so a failed item craft never adds
        // fluid.
        return BreakTableFluidOutputs.fill(fluidOutputs, this.fluidOutputs);
    }
}
