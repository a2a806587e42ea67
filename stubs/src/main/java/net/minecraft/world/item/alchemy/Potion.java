// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.alchemy.Potion: a potion kind (effects are not modelled here).
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import org.jetbrains.annotations.Nullable;

/**
 * requiredFeatures always returns the vanilla set here, whereas the game's Potion can be marked as
 * needing other feature flags.
 */
public class Potion implements FeatureElement {
    @Nullable
    private final String name;

    public Potion(@Nullable String name) {
        this.name = name;
    }

    // e.g. prefix "item.minecraft.potion.effect." + "awkward"; no potion gives "empty".
    public static String getName(Optional<Holder<Potion>> potion, String prefix) {
        if (potion.isPresent()) {
            String name = potion.get().value().name;
            if (name != null) {
                return prefix + name;
            }
        }
        String id = potion.flatMap(Holder::unwrapKey).map(key -> key.location().getPath()).orElse("empty");
        return prefix + id;
    }

    @Override
    public FeatureFlagSet requiredFeatures() {
        return FeatureFlags.VANILLA_SET;
    }
}
