package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.menu.BreakTableMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server request for the linked recipe categories of the open break table. It carries
 * no data; the answer is a LinkedRecipeUpdatePayload.
 */
public record RequestLinkedRecipesPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RequestLinkedRecipesPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("request_linked_recipes"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestLinkedRecipesPayload> STREAM_CODEC =
        StreamCodec.unit(new RequestLinkedRecipesPayload());

    /**
     * Ignored unless the sender's open menu is a break table.
     */
    public static void handle(RequestLinkedRecipesPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player
            && player.containerMenu instanceof BreakTableMenu menu) {
            menu.requestLinkedRecipeDisplaySync();
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
