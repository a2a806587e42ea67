// Stand-in for NeoForge 21.1 net.neoforged.neoforge.network.PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The host has one server player: the one the local player is connected as.
        ServerPlayer player = host.Host.player();
        NetworkRegistry.deliver(payload, PacketFlow.SERVERBOUND, player);
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.deliver(other, PacketFlow.SERVERBOUND, player);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Runs the client handler at once in this JVM through NetworkRegistry.deliver, where
        // NeoForge sends the payload over the player's connection.
        NetworkRegistry.deliver(payload, PacketFlow.CLIENTBOUND, player);
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.deliver(other, PacketFlow.CLIENTBOUND, player);
        }
    }
}
