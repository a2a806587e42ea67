// Stand-in for Minecraft 1.21.1 net.minecraft.core.RegistryAccess: the set of registries a level or buffer sees.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess.Frozen EMPTY = fromRegistryOfRegistries(new MappedRegistry<Registry<?>>(ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace("root"))));

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    Stream<RegistryAccess.RegistryEntry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    default Stream<ResourceKey<? extends Registry<?>>> listRegistries() {
        return registries().map(RegistryEntry::key);
    }

    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    default RegistryAccess.Frozen freeze() {
        RegistryAccess self = this;
        return new Frozen() {
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return self.registry(key);
            }

            public Stream<RegistryEntry<?>> registries() {
                return self.registries();
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static RegistryAccess.Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) ((Registry) registries).get(key.location()));
            }

            public Stream<RegistryEntry<?>> registries() {
                return ((Registry<Registry<?>>) registries).stream().map(r -> new RegistryEntry(r.key(), r));
            }
        };
    }

    interface Frozen extends RegistryAccess {
        @Override
        default Frozen freeze() {
            return this;
        }
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
    }
}
