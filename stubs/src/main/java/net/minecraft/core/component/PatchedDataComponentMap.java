// Stand-in for Minecraft 1.21.1 net.minecraft.core.component.PatchedDataComponentMap: an item stack's components, a patch over the item's prototype.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    public static PatchedDataComponentMap fromPatch(DataComponentMap prototype, DataComponentPatch patch) {
        PatchedDataComponentMap map = new PatchedDataComponentMap(prototype);
        map.applyPatch(patch);
        return map;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> value = patch.get(type);
        return value != null ? (T) value.orElse(null) : prototype.get(type);
    }

    // Values equal to the prototype's are not kept in the patch, like the game.
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        // Returns what get gave before the change, so after a remove of a prototype component this
        // gives null; the game's set returns the prototype value in that case.
        T old = (T) get(type);
        if (value == null) {
            remove(type);
        } else if (value.equals(prototype.get(type))) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return old;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.get(type) != null) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return old;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyPatch(DataComponentPatch other) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : other.entrySet()) {
            if (entry.getValue().isPresent()) {
                set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                remove(entry.getKey());
            }
        }
    }

    public DataComponentPatch asPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(new LinkedHashMap<>(patch));
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) {
                keys.add(type);
            } else {
                keys.remove(type);
            }
        });
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap other && prototype.equals(other.prototype) && patch.equals(other.patch);
    }

    @Override
    public int hashCode() {
        return Objects.hash(prototype, patch);
    }

    @Override
    public String toString() {
        // Entries print as type=value, whereas the game joins each entry as type=>value.
        Map<DataComponentType<?>, Object> all = new LinkedHashMap<>();
        keySet().forEach(type -> all.put(type, get(type)));
        return all.toString();
    }
}
