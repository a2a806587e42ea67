// Stand-in for Minecraft 1.21.1 net.minecraft.util.StringRepresentable: enums with a serialized name (block state property values).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
