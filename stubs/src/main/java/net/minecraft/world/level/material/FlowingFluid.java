// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.material.FlowingFluid: a fluid with a source and a flowing form.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> flowing;
    private final Supplier<FlowingFluid> sourceFluid;
    private final Supplier<Item> bucket;

    FlowingFluid(boolean source, Supplier<FlowingFluid> sourceFluid, Supplier<FlowingFluid> flowing, Supplier<Item> bucket) {
        this.source = source;
        this.sourceFluid = sourceFluid;
        this.flowing = flowing;
        this.bucket = bucket;
    }

    public Fluid getFlowing() {
        return flowing.get();
    }

    public Fluid getSource() {
        return sourceFluid.get();
    }

    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    // Level 1..8 like the game; 8 is a full block of flowing fluid.
    public FluidState getFlowing(int level, boolean falling) {
        return new FluidState(getFlowing(), level, falling);
    }

    @Override
    public Item getBucket() {
        return bucket.get();
    }

    @Override
    protected boolean isSource(FluidState state) {
        return source;
    }

    @Override
    protected int getAmount(FluidState state) {
        return source ? 8 : state.level();
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }
}
