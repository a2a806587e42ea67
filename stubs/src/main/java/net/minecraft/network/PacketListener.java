// Stand-in for Minecraft 1.21.1 net.minecraft.network.PacketListener: the side a packet is handed to.
package net.minecraft.network;

public interface PacketListener {
}
