// Stand-in for Minecraft 1.21.1 net.minecraft.core.component.DataComponentType: the type of one item data component, with its network codec.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> DataComponentType.Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public DataComponentType.Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.streamCodec = codec;
            return this;
        }

        public DataComponentType<T> build() {
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec = streamCodec;
            return new DataComponentType<>() {
                public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                    // Without networkSynchronized this throws on first use, while the game's build
                    // derives a stream codec from the persistent codec or fails at build time.
                    if (codec == null) {
                        throw new IllegalStateException("Component " + this + " is not synchronized");
                    }
                    return codec;
                }

                @Override
                public String toString() {
                    return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
                }
            };
        }
    }
}
