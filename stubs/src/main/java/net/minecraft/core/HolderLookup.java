// Stand-in for Minecraft 1.21.1 net.minecraft.core.HolderLookup: registry lookups handed to recipes and codecs.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
