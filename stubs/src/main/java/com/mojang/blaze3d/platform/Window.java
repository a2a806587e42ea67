// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.platform.Window: only the GUI-scaled size (427x240 by default).
package com.mojang.blaze3d.platform;

public final class Window {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    // Host helper: lets a test try a narrower or wider screen; the next Minecraft.setScreen uses it.
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
