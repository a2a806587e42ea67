// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureFlags: the vanilla feature toggles.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlag VANILLA = new FeatureFlag(0);
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of(VANILLA);
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;
}
