// Stand-in for Minecraft 1.21.1 net.minecraft.network.protocol.game.ClientboundContainerClosePacket as plain data.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundContainerClosePacket implements Packet<ClientGamePacketListener> {
    public ClientboundContainerClosePacket(int containerId) {
    }
}
