/*
 * Client-to-server packet naming one recipe by its resource location, which is written and read as
 * a single resource location. On the server, handle passes the id to the sender's open break table
 * menu through rememberJeiTransferRecipe. The packet is ignored if any other container is open.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.menu.BreakTableMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RememberJeiTransferRecipePayload(ResourceLocation recipeId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RememberJeiTransferRecipePayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("remember_jei_transfer_recipe"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RememberJeiTransferRecipePayload> STREAM_CODEC =
        StreamCodec.of(RememberJeiTransferRecipePayload::encode, RememberJeiTransferRecipePayload::decode);

    public static void encode(RegistryFriendlyByteBuf buffer, RememberJeiTransferRecipePayload payload) {
        // The id is sent as it stands; nothing checks it against the recipe manager here.
        buffer.writeResourceLocation(payload.recipeId());
    }

    public static RememberJeiTransferRecipePayload decode(RegistryFriendlyByteBuf buffer) {
        // Decode mirrors encode and reads exactly one resource location.
        return new RememberJeiTransferRecipePayload(buffer.readResourceLocation());
    }

    /**
     * context.player() gives the sending player; the ServerPlayer check means the method acts only
     * when a server player is present.
     */
    public static void handle(RememberJeiTransferRecipePayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player
            && player.containerMenu instanceof BreakTableMenu menu) {
            // Whatever the menu does with the id stays on the server; nothing is sent back from
            // here.
            menu.rememberJeiTransferRecipe(payload.recipeId());
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
