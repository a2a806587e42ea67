package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client-to-server request for the linked recipe categories of the open break table. It carries
 * no data; the answer is a LinkedRecipeUpdatePayload.
 */
public record RequestLinkedRecipesPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RequestLinkedRecipesPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("request_linked_recipes"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestLinkedRecipesPayload> STREAM_CODEC =
        StreamCodec.unit(new RequestLinkedRecipesPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
