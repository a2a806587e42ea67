// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screens.recipebook.RecipeBookComponent: the book's open state (kept
// per player and book type, like the client recipe book), its 147x166 area and how it moves the screen; no recipe pages.
package net.minecraft.client.gui.screens.recipebook;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.Slot;

public class RecipeBookComponent implements Renderable, GuiEventListener, NarratableEntry {
    public static final ResourceLocation RECIPE_BOOK_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/recipe_book.png");
    public static final int IMAGE_WIDTH = 147;
    public static final int IMAGE_HEIGHT = 166;
    private static final Map<Player, Set<RecipeBookType>> OPEN_BOOKS = new WeakHashMap<>();
    private int xOffset;
    private int width;
    private int height;
    private boolean widthTooNarrow;
    private boolean visible;
    private Minecraft minecraft;
    private RecipeBookMenu<?, ?> menu;

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow, RecipeBookMenu<?, ?> menu) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.menu = menu;
        this.widthTooNarrow = widthTooNarrow;
        minecraft.player.containerMenu = menu;
        this.visible = openBooks().contains(menu.getRecipeBookType());
        this.xOffset = widthTooNarrow ? 0 : 86;
    }

    private Set<RecipeBookType> openBooks() {
        return OPEN_BOOKS.computeIfAbsent(minecraft.player, player -> new HashSet<>());
    }

    public int updateScreenPosition(int width, int imageWidth) {
        if (isVisible() && !widthTooNarrow) {
            return 177 + (width - imageWidth - 200) / 2;
        }
        return (width - imageWidth) / 2;
    }

    public void toggleVisibility() {
        setVisible(!isVisible());
    }

    public boolean isVisible() {
        return visible;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
        if (minecraft != null && menu != null) {
            if (visible) {
                openBooks().add(menu.getRecipeBookType());
            } else {
                openBooks().remove(menu.getRecipeBookType());
            }
        }
    }

    /**
     * Empty here, while the game's component uses its tick to resync visibility with the recipe
     * book data and refresh recipes after the inventory changes.
     */
    public void tick() {
    }

    private int left() {
        return (width - IMAGE_WIDTH) / 2 - xOffset;
    }

    private int top() {
        return (height - IMAGE_HEIGHT) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the background texture; the game's component also draws its tabs, search box
        // and recipe pages.
        if (isVisible()) {
            guiGraphics.blit(RECIPE_BOOK_LOCATION, left(), top(), 1, 1, IMAGE_WIDTH, IMAGE_HEIGHT);
        }
    }

    public void renderGhostRecipe(GuiGraphics guiGraphics, int leftPos, int topPos, boolean renderResultItem, float partialTick) {
    }

    public void renderTooltip(GuiGraphics guiGraphics, int renderX, int renderY, int mouseX, int mouseY) {
    }

    // A click inside the open book is the book's.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only claims clicks over the open book without acting on them; the game's component
        // handles tab, recipe-button and search-box clicks itself.
        return isVisible() && isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return isVisible() && mouseX >= left() && mouseY >= top() && mouseX < left() + IMAGE_WIDTH && mouseY < top() + IMAGE_HEIGHT;
    }

    public boolean hasClickedOutside(double mouseX, double mouseY, int x, int y, int width, int height, int button) {
        if (!isVisible()) {
            return true;
        }
        boolean outside = mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height;
        boolean onBook = x - IMAGE_WIDTH < mouseX && mouseX < x && y < mouseY && mouseY < y + height;
        return outside && !onBook;
    }

    public void slotClicked(Slot slot) {
    }

    public void recipesUpdated() {
    }
}
