// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.alchemy.PotionContents: the potion component of a bottle (custom effects not modelled).
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty());
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(ByteBufCodecs.holderRegistry(Registries.POTION)), PotionContents::potion,
            ByteBufCodecs.optional(ByteBufCodecs.INT), PotionContents::customColor,
            PotionContents::new);

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().is(other);
    }

    /**
     * Replaces the record's default text, which in the game prints every field as is: this shows
     * the potion's registered name or none, and a color only when one is set.
     */
    @Override
    public String toString() {
        return "PotionContents[potion=" + potion.map(Holder::getRegisteredName).orElse("none")
                + (customColor.isPresent() ? ", color=" + customColor.get() : "") + "]";
    }
}
