// Stand-in for Minecraft 1.21.1 net.minecraft.util.Mth: the math helpers the mod and stand-ins call.
package net.minecraft.util;

public class Mth {
    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static float frac(float value) {
        return value - floor(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
