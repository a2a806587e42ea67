/*
 * Server-to-client packet with the full list of stored items for a break table screen. The list is
 * written as a VarInt count followed by each stack through the optional item codec, and read back
 * in the same order. On the client, handle gives the list to ClientPayloadHandler, which passes it
 * to an open break table screen.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ItemUpdatePayload(List<ItemStack> items) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ItemUpdatePayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("item_update"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemUpdatePayload> STREAM_CODEC =
        StreamCodec.of(ItemUpdatePayload::encode, ItemUpdatePayload::decode);

    public ItemUpdatePayload {
        // Each stack is copied and toList makes the list unmodifiable, so later changes to the
        // source list or its stacks do not reach the payload.
        items = items.stream().map(ItemStack::copy).toList();
    }

    public static void encode(RegistryFriendlyByteBuf buffer, ItemUpdatePayload payload) {
        buffer.writeVarInt(payload.items().size());
        for (ItemStack item : payload.items()) {
            // The optional codec keeps empty stacks in their positions, so entries line up by
            // index on both sides.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, item);
        }
    }

    public static ItemUpdatePayload decode(RegistryFriendlyByteBuf buffer) {
        // The count read here sizes the list before any stacks are decoded.
        int size = buffer.readVarInt();
        List<ItemStack> items = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
        }
        // The constructor copies the decoded stacks once more.
        return new ItemUpdatePayload(items);
    }

    public static void handle(ItemUpdatePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleItemUpdate(payload.items());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
