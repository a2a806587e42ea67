// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NumericTag: the number tags (byte, int, long, double).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        switch (getId()) {
            case TAG_BYTE -> output.writeByte(getAsByte());
            case TAG_INT -> output.writeInt(getAsInt());
            case TAG_LONG -> output.writeLong(getAsLong());
            default -> output.writeDouble(getAsDouble());
        }
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Uses Number.equals, so NaN equals NaN and 0.0 differs from -0.0; the game's DoubleTag
        // compares with ==, giving the opposite.
        return o instanceof NumericTag other && other.getId() == getId() && other.getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        String suffix = switch (getId()) {
            case TAG_BYTE -> "b";
            case TAG_LONG -> "L";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
        return getAsNumber() + suffix;
    }
}
