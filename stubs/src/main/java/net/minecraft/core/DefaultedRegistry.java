// Stand-in for Minecraft 1.21.1 net.minecraft.core.DefaultedRegistry: a registry that answers unknown ids with its default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getKey(T value);

    T get(@Nullable ResourceLocation id);

    T byId(int id);
}
