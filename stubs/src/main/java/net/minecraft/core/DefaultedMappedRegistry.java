// Stand-in for Minecraft 1.21.1 net.minecraft.core.DefaultedMappedRegistry: MappedRegistry with a default entry (air, empty).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    private T defaultValue() {
        return super.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public T get(@Nullable ResourceLocation id) {
        T value = super.get(id);
        return value == null ? defaultValue() : value;
    }

    @Override
    public int getId(@Nullable T value) {
        int id = super.getId(value);
        return id == -1 ? super.getId(defaultValue()) : id;
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value == null ? defaultValue() : value;
    }
}
