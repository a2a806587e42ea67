// Stand-in for Minecraft 1.21.1 net.minecraft.network.codec.ByteBufCodecs: the basic codecs (FriendlyByteBuf stands in for netty's ByteBuf).
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    StreamCodec<FriendlyByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    StreamCodec<FriendlyByteBuf, Double> DOUBLE = StreamCodec.of(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(FriendlyByteBuf::writeNbt, buffer -> {
        CompoundTag tag = buffer.readNbt();
        return tag == null ? new CompoundTag() : tag;
    });

    static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buffer, v));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buffer, values) -> {
            buffer.writeVarInt(values.size());
            values.forEach(v -> codec.encode(buffer, v));
        }, buffer -> {
            int size = buffer.readVarInt();
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(codec.decode(buffer));
            }
            return values;
        });
    }

    static <B extends FriendlyByteBuf, V> StreamCodec<B, List<V>> list(StreamCodec<? super B, V> codec) {
        return collection(ArrayList::new, codec);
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
