/*
 * Registers each of the mod's custom payloads with NeoForge networking under one protocol version.
 * Three payloads flow from server to client and use their own handle methods. Three flow from
 * client to server and are routed through ServerPayloadHandler. Each registration ties a payload's
 * TYPE id to its stream codec and handler, so a payload must be registered here before it can be
 * sent.
 */
package com.tordeto.create_break.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketHandler {
    /**
     * Every payload below is registered under this version string; change it whenever any
     * payload's wire format changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    private PacketHandler() {
    }

    /**
     * Takes the payload registration event, and registration must happen while that event is being
     * handled.
     */
    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // Client-bound payloads decode on the client and call their own handle methods.
        registrar.playToClient(
            ItemUpdatePayload.TYPE,
            ItemUpdatePayload.STREAM_CODEC,
            (payload, context) -> ItemUpdatePayload.handle(payload, context)
        );
        registrar.playToClient(
            LinkedRecipeUpdatePayload.TYPE,
            LinkedRecipeUpdatePayload.STREAM_CODEC,
            (payload, context) -> LinkedRecipeUpdatePayload.handle(payload, context)
        );
        registrar.playToClient(
            FluidResultPreviewPayload.TYPE,
            FluidResultPreviewPayload.STREAM_CODEC,
            (payload, context) -> FluidResultPreviewPayload.handle(payload, context)
        );

        // Server-bound payloads go through ServerPayloadHandler rather than the records' own
        // handle methods.
        registrar.playToServer(
            ClickStoredItemPayload.TYPE,
            ClickStoredItemPayload.STREAM_CODEC,
            (payload, context) -> ServerPayloadHandler.handleStoredItemClick(payload, context)
        );
        registrar.playToServer(
            RememberJeiTransferRecipePayload.TYPE,
            RememberJeiTransferRecipePayload.STREAM_CODEC,
            (payload, context) -> ServerPayloadHandler.handleRememberJeiTransferRecipe(payload, context)
        );
        registrar.playToServer(
            RequestLinkedRecipesPayload.TYPE,
            RequestLinkedRecipesPayload.STREAM_CODEC,
            (payload, context) -> ServerPayloadHandler.handleRequestLinkedRecipes(payload, context)
        );
    }
}
