/*
 * Server-to-client packet carrying a preview fluid for one break table container. The container id
 * is written as a VarInt, followed by the fluid through the optional codec. On the client, handle
 * forwards the whole payload to ClientPayloadHandler, which applies it only to a matching open
 * menu.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FluidResultPreviewPayload(int containerId, FluidStack fluid) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FluidResultPreviewPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("fluid_result_preview"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FluidResultPreviewPayload> STREAM_CODEC =
        StreamCodec.of(FluidResultPreviewPayload::encode, FluidResultPreviewPayload::decode);

    public FluidResultPreviewPayload {
        // The compact constructor copies the fluid, so later changes to the caller's stack do not
        // alter the payload; decoded payloads pass through this copy too.
        fluid = fluid.copy();
    }

    public static void encode(RegistryFriendlyByteBuf buffer, FluidResultPreviewPayload payload) {
        buffer.writeVarInt(payload.containerId());
        // The optional codec also encodes an empty stack, which the plain FluidStack codec
        // rejects.
        FluidStack.OPTIONAL_STREAM_CODEC.encode(buffer, payload.fluid());
    }

    public static FluidResultPreviewPayload decode(RegistryFriendlyByteBuf buffer) {
        // Fields are read in the same order encode writes them: container id, then fluid.
        return new FluidResultPreviewPayload(buffer.readVarInt(), FluidStack.OPTIONAL_STREAM_CODEC.decode(buffer));
    }

    /**
     * The context is unused; the client handler finds the player through the Minecraft instance.
     */
    public static void handle(FluidResultPreviewPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleFluidResultPreview(payload);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
