// Stand-in for Minecraft 1.21.1 net.minecraft.world.flag.FeatureFlag: one feature toggle (a bit).
package net.minecraft.world.flag;

public class FeatureFlag {
    final long mask;

    FeatureFlag(int bit) {
        this.mask = 1L << bit;
    }
}
