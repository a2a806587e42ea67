// Stand-in for Minecraft 1.21.1 net.minecraft.core.component.DataComponentPatch: components added or removed relative to an item's prototype.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final StreamCodec<RegistryFriendlyByteBuf, DataComponentType<?>> TYPE_CODEC =
            ByteBufCodecs.registry(Registries.DATA_COMPONENT_TYPE);
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC =
            StreamCodec.of(DataComponentPatch::write, DataComponentPatch::read);

    // An empty Optional marks a removed component.
    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void write(RegistryFriendlyByteBuf buffer, DataComponentPatch patch) {
        // Writes one VarInt entry count, then for each entry the type id, a presence boolean and
        // the value if present; the game instead writes counts of added and removed components
        // first, then the added entries, then the removed types, so these bytes do not match the
        // game's and read below expects this layout only.
        buffer.writeVarInt(patch.map.size());
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
            TYPE_CODEC.encode(buffer, entry.getKey());
            buffer.writeBoolean(entry.getValue().isPresent());
            if (entry.getValue().isPresent()) {
                ((StreamCodec) entry.getKey().streamCodec()).encode(buffer, entry.getValue().get());
            }
        }
    }

    private static DataComponentPatch read(RegistryFriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        if (size == 0) {
            return EMPTY;
        }
        Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            DataComponentType<?> type = TYPE_CODEC.decode(buffer);
            map.put(type, buffer.readBoolean() ? Optional.of(type.streamCodec().decode(buffer)) : Optional.empty());
        }
        return new DataComponentPatch(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : map.entrySet()) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(entry.getValue().isPresent() ? entry.getKey() + "=>" + entry.getValue().get() : "!" + entry.getKey());
        }
        return builder.append('}').toString();
    }

    /**
     * Empty here, unlike the game's builder, which has set, remove and build methods for making
     * patches.
     */
    public static class Builder {
    }
}
