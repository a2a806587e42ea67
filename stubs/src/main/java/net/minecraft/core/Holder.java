// Stand-in for Minecraft 1.21.1 net.minecraft.core.Holder: a registry entry (Reference) or a bare value (Direct).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    @Deprecated
    boolean is(Holder<T> holder);

    Optional<ResourceKey<T>> unwrapKey();

    default String getRegisteredName() {
        return unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        public boolean is(ResourceKey<T> key) {
            return false;
        }

        public boolean is(TagKey<T> tag) {
            return false;
        }

        public boolean is(Holder<T> holder) {
            // Uses equals here, where the game's direct holder compares values by identity.
            return value.equals(holder.value());
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            if (key == null) {
                throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry");
            }
            return key;
        }

        void bindKey(ResourceKey<T> key) {
            this.key = key;
        }

        void bindTag(TagKey<T> tag) {
            // Adds one tag; the game replaces a holder's whole tag set on each binding, so earlier
            // tags stay here.
            tags.add(tag);
        }

        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        public boolean is(ResourceKey<T> key) {
            return key().equals(key);
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public boolean is(Holder<T> holder) {
            return holder.is(key());
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
