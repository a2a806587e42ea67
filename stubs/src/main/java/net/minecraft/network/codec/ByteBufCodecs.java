// Stand-in for Minecraft 1.21.1 net.minecraft.network.codec.ByteBufCodecs: the basic codecs (FriendlyByteBuf stands in for netty's ByteBuf).
package net.minecraft.network.codec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(FriendlyByteBuf::writeNbt, buffer -> {
        CompoundTag tag = buffer.readNbt();
        // A missing or non-compound tag decodes as an empty compound; the game throws a
        // DecoderException.
        return tag == null ? new CompoundTag() : tag;
    });

    static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buffer, v));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    // Entries travel as their numeric id in the buffer's registry access.
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buffer, value) -> buffer.writeVarInt(buffer.registryAccess().registryOrThrow(key).getId(value)),
                buffer -> buffer.registryAccess().registryOrThrow(key).byId(buffer.readVarInt()));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buffer, holder) -> buffer.writeVarInt(buffer.registryAccess().registryOrThrow(key).getId(holder.value())),
                buffer -> {
                    Registry<T> registry = buffer.registryAccess().registryOrThrow(key);
                    return registry.wrapAsHolder(registry.byId(buffer.readVarInt()));
                });
    }
}
