// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.material.Fluid: a fluid kind (empty, water, lava and their flowing forms).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public abstract class Fluid {
    private final Holder.Reference<Fluid> builtInRegistryHolder = BuiltInRegistries.FLUID.createIntrusiveHolder(this);
    private FluidState defaultFluidState;

    public abstract Item getBucket();

    protected abstract boolean isSource(FluidState state);

    protected boolean isEmpty() {
        return false;
    }

    public final FluidState defaultFluidState() {
        // Made lazily with level 8, or 0 when empty; Minecraft builds default states from a state
        // definition instead.
        if (defaultFluidState == null) {
            defaultFluidState = new FluidState(this, isEmpty() ? 0 : 8, false);
        }
        return defaultFluidState;
    }

    @Deprecated
    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder.is(tag);
    }

    @Deprecated
    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }
}
