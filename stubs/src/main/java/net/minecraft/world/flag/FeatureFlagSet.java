// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureFlagSet: a set of feature toggles.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    private FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet of(FeatureFlag flag, FeatureFlag... others) {
        long mask = flag.mask;
        for (FeatureFlag other : others) {
            mask |= other.mask;
        }
        return new FeatureFlagSet(mask);
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        // This stub has no flag universe, while the game rejects sets from a different universe.
        return (mask & ~other.mask) == 0L;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && other.mask == mask;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mask);
    }
}
