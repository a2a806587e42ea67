// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.CompoundTag: a string-keyed NBT map.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class CompoundTag implements Tag {
    // Sorted so equal compounds print (and hash into ids) the same way.
    private final Map<String, Tag> tags = new TreeMap<>();

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    static Tag read(byte id, DataInput input) throws IOException {
        switch (id) {
            case TAG_BYTE:
                return ByteTag.valueOf(input.readByte());
            case TAG_INT:
                return IntTag.valueOf(input.readInt());
            case TAG_LONG:
                return LongTag.valueOf(input.readLong());
            case TAG_DOUBLE:
                return DoubleTag.valueOf(input.readDouble());
            case TAG_STRING:
                return StringTag.valueOf(input.readUTF());
            case TAG_COMPOUND:
                CompoundTag compound = new CompoundTag();
                // No byte or depth limit is kept while reading nested compounds, unlike the game,
                // which counts both through NbtAccounter and fails past its limits.
                for (byte type = input.readByte(); type != 0; type = input.readByte()) {
                    String key = input.readUTF();
                    compound.tags.put(key, read(type, input));
                }
                return compound;
            // Only byte, int, long, double, string and compound payloads are read; short, float,
            // list and array tags, which the game reads, end here with an IOException.
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.getId();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || (type == TAG_ANY_NUMERIC && tags.get(key) instanceof NumericTag);
    }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? tags.get(key).getAsString() : "";
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag number ? number.getAsInt() : 0;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.append('}').toString();
    }
}
