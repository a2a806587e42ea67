// Stand-in for Minecraft 1.21.1 net.minecraft.server.network.ServerGamePacketListenerImpl: the server's end of a player's connection.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Consumer<Packet<?>> clientbound;

    // Stand-in shape: packets go to the consumer (the host) instead of a network channel.
    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet<?>> clientbound) {
        this.clientbound = clientbound;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        clientbound.accept(packet);
    }
}
