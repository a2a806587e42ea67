// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.Font: no glyphs; every character is 6 pixels wide (the common
// width of the default font), so layouts that centre text still do the arithmetic.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }
}
