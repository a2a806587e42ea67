// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtAccounter: the NBT size limit (not enforced here).
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
