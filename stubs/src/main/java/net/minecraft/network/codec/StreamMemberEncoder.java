// Stand-in for Minecraft 1.21.1 net.minecraft.network.codec.StreamMemberEncoder: an encoder written as a member (value.write(buffer)).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
