// Stand-in for Minecraft 1.21.1 net.minecraft.core.MappedRegistry: the registry implementation, entries kept in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    // Holders created by game objects before registration (Block, Item, Fluid); registration binds their key.
    private final Map<T, Holder.Reference<T>> intrusiveHolders = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value, RegistrationInfo info) {
        // Only a repeated location throws; the game also rejects a value registered twice and any
        // registration after freezing, which this stub lacks.
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        Holder.Reference<T> holder = intrusiveHolders.remove(value);
        // Where the game throws for a value missing its intrusive holder in such a registry, this
        // stub just makes a new holder.
        if (holder == null) {
            holder = new Holder.Reference<>(entryKey, value);
        } else {
            holder.bindKey(entryKey);
        }
        toId.put(value, byId.size());
        byId.add(holder);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public int getId(@Nullable T value) {
        Integer id = value == null ? null : toId.get(value);
        return id == null ? -1 : id;
    }

    @Nullable
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    public boolean containsKey(ResourceKey<T> entryKey) {
        return byLocation.containsKey(entryKey.location());
    }

    public Set<ResourceLocation> keySet() {
        return new LinkedHashSet<>(byLocation.keySet());
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.location()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Holder.Reference<T> createIntrusiveHolder(T value) {
        // The game refuses this on registries not built for intrusive holders; here every registry
        // accepts it.
        return intrusiveHolders.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    public Stream<Holder.Reference<T>> holders() {
        return new ArrayList<>(byId).stream();
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return byId.stream().filter(h -> h.is(tag)).map(h -> (Holder<T>) h).toList();
    }

    // Adds the listed entries to each tag (tags are only ever filled here, not reloaded).
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
        tags.forEach((tag, holders) -> holders.forEach(h -> {
            if (h instanceof Holder.Reference<T> reference) {
                reference.bindTag(tag);
            }
        }));
    }

    public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
