// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureElement: something only present when its features are enabled.
package net.minecraft.world.flag;

public interface FeatureElement {
    FeatureFlagSet requiredFeatures();

    default boolean isEnabled(FeatureFlagSet enabledFeatures) {
        return requiredFeatures().isSubsetOf(enabledFeatures);
    }
}
