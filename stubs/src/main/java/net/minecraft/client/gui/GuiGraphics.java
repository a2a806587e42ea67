// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.GuiGraphics: nothing is rasterised; every draw is recorded (kind,
// screen rectangle after the pose, texture or sprite id, text, item, colour) in draws() so a test can read what was shown.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private int shaderColor = 0xFFFFFFFF;

    public record Draw(String kind, int x, int y, int width, int height, ResourceLocation texture, String text,
                       ItemStack item, int color) {
    }

    public GuiGraphics(Minecraft minecraft) {
    }

    public List<Draw> draws() {
        return draws;
    }

    // All recorded text (strings and tooltip lines), one entry per draw.
    public List<String> texts() {
        return draws.stream().filter(draw -> draw.text() != null).map(Draw::text).collect(Collectors.toList());
    }

    private void record(String kind, int x, int y, int width, int height, ResourceLocation texture, String text,
                        ItemStack item, int color) {
        int left = pose.x(x);
        int top = pose.y(y);
        draws.add(new Draw(kind, left, top, Math.round(width * pose.scaleX()), Math.round(height * pose.scaleY()),
                texture, text, item, color));
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * Only tints later recorded blits and items; the game sets the shader colour for all later
     * drawing.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        shaderColor = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8
                | Math.round(blue * 255);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        record("fill", Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY),
                null, null, null, color);
    }

    /**
     * A flat fill in colorFrom; colorTo is ignored, where the game blends top to bottom between
     * the two.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fill(x1, y1, x2, y2, colorFrom);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        record("text", x, y, font.width(text), font.lineHeight, null, text, null, color);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        record("blit", x, y, uWidth, vHeight, atlasLocation, null, null, shaderColor);
    }

    // A sprite from an atlas: the recorded texture is the sprite's name.
    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        record("sprite", x, y, width, height, sprite.contents().name(), null, null, shaderColor);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("sprite", x, y, width, height, sprite, null, null, shaderColor);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("item", x, y, 16, 16, null, null, stack.copy(), shaderColor);
        }
    }

    /**
     * Only the count is drawn; the game also draws the durability bar and cooldown overlay.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /**
     * The visual tooltip component is ignored; the game draws it as part of the tooltip.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> visualTooltip, int mouseX, int mouseY) {
        renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    // One record per tooltip, its lines joined with '\n'.
    public void renderComponentTooltip(Font font, List<? extends Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        String text = lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
        int width = lines.stream().mapToInt(line -> font.width(line.getString())).max().orElse(0);
        // Placed at the mouse plus 12 right and 12 up, without the game's shifting to keep the
        // tooltip on screen.
        record("tooltip", mouseX + 12, mouseY - 12, width, lines.size() * 10, null, text, null, 0xFFFFFFFF);
    }
}
