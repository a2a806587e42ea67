// Stand-in for Minecraft 1.21.1 net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket as plain data.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundContainerSetDataPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int id;
    private final int value;

    public ClientboundContainerSetDataPacket(int containerId, int id, int value) {
        this.containerId = containerId;
        this.id = id;
        // The game writes the value as a short, so the client sees only its low 16 bits, sign-extended.
        this.value = (short) value;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
