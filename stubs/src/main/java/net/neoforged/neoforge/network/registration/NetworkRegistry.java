// Stand-in for NeoForge 21.1 net.neoforged.neoforge.network.registration.NetworkRegistry: one JVM plays both sides, so a
// payload is encoded with its registered codec, decoded from the same buffer and handed to its handler on the other side.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private static final Map<ResourceLocation, Entry> PAYLOADS = new HashMap<>();

    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, PacketFlow flow) {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler, PacketFlow flow) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry(codec, handler, flow)) != null) {
            throw new IllegalStateException("Duplicate payload registration " + type.id());
        }
    }

    // Sends to the client when flow is CLIENTBOUND (receiver: the client's LocalPlayer), else to the server (receiver: the ServerPlayer).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, PacketFlow flow, ServerPlayer serverPlayer) {
        Entry entry = PAYLOADS.get(payload.type().id());
        if (entry == null || entry.flow != flow) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(serverPlayer.level().registryAccess());
        ((StreamCodec) entry.codec).encode(buffer, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) entry.codec).decode(buffer);
        Player receiver = flow == PacketFlow.CLIENTBOUND ? Minecraft.getInstance().player : serverPlayer;
        ((IPayloadHandler) entry.handler).handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
