// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ComponentSerialization: network codecs for components (contents, style, siblings).
package net.minecraft.network.chat;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public class ComponentSerialization {
    /**
     * Uses its own byte layout; the game sends components as NBT through its codec, so these bytes
     * don't match the game's.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private static void write(FriendlyByteBuf buffer, Component component) {
        if (component.getContents() instanceof TranslatableContents translatable) {
            buffer.writeByte(1);
            buffer.writeUtf(translatable.getKey());
            buffer.writeBoolean(translatable.getFallback() != null);
            if (translatable.getFallback() != null) {
                buffer.writeUtf(translatable.getFallback());
            }
            buffer.writeVarInt(translatable.getArgs().length);
            for (Object arg : translatable.getArgs()) {
                // Components, ints, longs, doubles and booleans keep their type; others travel as text.
                if (arg instanceof Component argComponent) {
                    buffer.writeByte(0);
                    write(buffer, argComponent);
                } else if (arg instanceof Integer number) {
                    buffer.writeByte(2).writeVarInt(number);
                } else if (arg instanceof Long number) {
                    buffer.writeByte(3).writeLong(number);
                } else if (arg instanceof Double number) {
                    buffer.writeByte(4).writeDouble(number);
                } else if (arg instanceof Boolean flag) {
                    buffer.writeByte(5).writeBoolean(flag);
                } else {
                    buffer.writeByte(1).writeUtf(String.valueOf(arg));
                }
            }
        } else {
            buffer.writeByte(0);
            StringBuilder text = new StringBuilder();
            component.getContents().visit(text);
            buffer.writeUtf(text.toString());
        }
        Style style = component.getStyle();
        buffer.writeBoolean(style.color() != null);
        if (style.color() != null) {
            buffer.writeInt(style.color().value());
        }
        for (Boolean flag : new Boolean[]{style.bold(), style.italic(), style.underlined(), style.strikethrough(), style.obfuscated()}) {
            buffer.writeByte(flag == null ? 2 : flag ? 1 : 0);
        }
        buffer.writeVarInt(component.getSiblings().size());
        for (Component sibling : component.getSiblings()) {
            write(buffer, sibling);
        }
    }

    private static MutableComponent read(FriendlyByteBuf buffer) {
        MutableComponent component;
        if (buffer.readByte() == 1) {
            String key = buffer.readUtf();
            String fallback = buffer.readBoolean() ? buffer.readUtf() : null;
            Object[] args = new Object[buffer.readVarInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = switch (buffer.readByte()) {
                    case 0 -> read(buffer);
                    case 2 -> buffer.readVarInt();
                    case 3 -> buffer.readLong();
                    case 4 -> buffer.readDouble();
                    case 5 -> buffer.readBoolean();
                    default -> buffer.readUtf();
                };
            }
            component = MutableComponent.create(new TranslatableContents(key, fallback, args));
        } else {
            component = MutableComponent.create(PlainTextContents.create(buffer.readUtf()));
        }
        TextColor color = buffer.readBoolean() ? TextColor.fromRgb(buffer.readInt()) : null;
        Boolean[] flags = new Boolean[5];
        for (int i = 0; i < flags.length; i++) {
            byte flag = buffer.readByte();
            flags[i] = flag == 2 ? null : flag == 1;
        }
        component.setStyle(new Style(color, flags[0], flags[1], flags[2], flags[3], flags[4]));
        int siblings = buffer.readVarInt();
        for (int i = 0; i < siblings; i++) {
            component.append(read(buffer));
        }
        return component;
    }
}
