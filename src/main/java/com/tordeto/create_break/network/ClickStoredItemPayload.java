/*
 * Client-to-server packet carrying one index into a break table's stored items, written as a
 * VarInt. On the server, handle passes the index to the open break table menu's
 * handleStoredItemClick. It does nothing if the sender has another container open.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.menu.BreakTableMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClickStoredItemPayload(int index) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClickStoredItemPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("click_stored_item"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClickStoredItemPayload> STREAM_CODEC =
        StreamCodec.of(ClickStoredItemPayload::encode, ClickStoredItemPayload::decode);

    public static void encode(RegistryFriendlyByteBuf buffer, ClickStoredItemPayload payload) {
        buffer.writeVarInt(payload.index());
    }

    public static ClickStoredItemPayload decode(RegistryFriendlyByteBuf buffer) {
        return new ClickStoredItemPayload(buffer.readVarInt());
    }

    /**
     * The index reaches the menu exactly as decoded; this method does no range check.
     */
    public static void handle(ClickStoredItemPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player
            && player.containerMenu instanceof BreakTableMenu menu) {
            // Nothing is sent back from here; the menu call is the only effect.
            menu.handleStoredItemClick(payload.index());
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
