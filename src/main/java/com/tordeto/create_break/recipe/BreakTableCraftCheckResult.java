package com.tordeto.create_break.recipe;

public enum BreakTableCraftCheckResult {
    /** All requirements met, recipe can be crafted. */
    READY,

    /** Some requirement not met. */
    BLOCKED,

    /** Craft blocked by the fluid output slot; this result flashes the fluid output slot. */
    BLOCKED_BY_FLUID_OUTPUT;

    /**
     * Only READY permits crafting; both blocked results refuse it.
     */
    public boolean canCraft() {
        return this == READY;
    }

    public boolean shouldFlashFluidOutputSlot() {
        return this == BLOCKED_BY_FLUID_OUTPUT;
    }
}
