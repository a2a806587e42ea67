// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.Rect2i.
package net.minecraft.client.renderer;

/**
 * The game's class also has getY; this stub has none.
 */
public class Rect2i {
    private final int xPos;
    private final int yPos;
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.xPos = x;
        this.yPos = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return xPos;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean contains(int x, int y) {
        return x >= xPos && x <= xPos + width && y >= yPos && y <= yPos + height;
    }
}
