// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.material.FlowingFluid: a fluid with a source and a flowing form.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<Item> bucket;

    FlowingFluid(boolean source, Supplier<Item> bucket) {
        this.source = source;
        this.bucket = bucket;
    }

    @Override
    public Item getBucket() {
        return bucket.get();
    }

    @Override
    protected boolean isSource(FluidState state) {
        return source;
    }
}
