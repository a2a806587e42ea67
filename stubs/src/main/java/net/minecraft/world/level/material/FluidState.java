// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.material.FluidState: the fluid in a block (kind, level, falling).
package net.minecraft.world.level.material;

import java.util.Objects;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid owner;
    private final int level;
    private final boolean falling;

    FluidState(Fluid owner, int level, boolean falling) {
        this.owner = owner;
        this.level = level;
        this.falling = falling;
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public boolean is(TagKey<Fluid> tag) {
        return owner.is(tag);
    }

    /**
     * Compares the fields by value, whereas Minecraft's fluid states are shared instances compared
     * by identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState other && owner == other.owner && level == other.level && falling == other.falling;
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, level, falling);
    }

    @Override
    public String toString() {
        return "FluidState{" + owner + ", level=" + level + (falling ? ", falling" : "") + "}";
    }
}
