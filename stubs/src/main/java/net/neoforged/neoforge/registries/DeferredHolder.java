// Stand-in for NeoForge 21.1 net.neoforged.neoforge.registries.DeferredHolder: a registry entry looked up by key once registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Equality here is identity, since equals and hashCode are not overridden, while NeoForge compares
 * these holders by key.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @SuppressWarnings("unchecked")
    private boolean bind(boolean throwOnMissing) {
        if (holder == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry != null && registry.containsKey(key)) {
                holder = registry.getHolder(key).orElse(null);
            }
        }
        if (holder == null && throwOnMissing) {
            // Unbound access throws IllegalStateException here, whereas NeoForge throws a
            // NullPointerException with the same message.
            throw new IllegalStateException("Trying to access unbound value: " + key);
        }
        return holder != null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        bind(true);
        return (T) holder.value();
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean is(ResourceKey<R> other) {
        return other.equals(key);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return bind(false) && holder.is(tag);
    }

    @Override
    public boolean is(Holder<R> other) {
        return other.is(key);
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
