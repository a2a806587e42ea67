/*
 * Draws and drives the client screen for the break table menu: the textured background, the recipe
 * book beside it, a tinted fluid preview in the result slot with its tooltip, a red flash over the
 * fluid output slot, and a paged panel of linked recipes that opens from an arrow tab right of the
 * image. Each frame, render paints in a fixed order so tooltips land above the slot overlays and
 * the panel. Clicks and scrolls go first to the recipe book, then to the linked-recipe arrow,
 * panel and page buttons, and only then to the container. When the screen is narrower than 379
 * pixels and the book is open, the book is drawn in place of the table, so slot hovering, both
 * fluid overlays and the linked-recipe controls are suppressed. The linked list is replaced
 * through updateLinkedRecipes, and a fresh one is requested from the server on init and each time
 * the panel opens.
 */
package com.tordeto.create_break.client.screen;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.jei.BreakTableJeiPlugin;
import com.tordeto.create_break.menu.BreakTableMenu;
import com.tordeto.create_break.network.RequestLinkedRecipesPayload;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Implements RecipeUpdateListener so recipe-book updates reach the embedded component through
 * recipesUpdated.
 */
@OnlyIn(Dist.CLIENT)
public class BreakTableScreen extends AbstractContainerScreen<BreakTableMenu> implements RecipeUpdateListener {
    private static final ResourceLocation BREAK_TABLE_LOCATION = CreateBreak.getResource("textures/gui/break_table_ui.png");
    private static final ResourceLocation RECIPE_BUTTON_SPRITE = CreateBreak.getMinecraftResource("recipe_book/button");
    private static final WidgetSprites RECIPE_BUTTON_SPRITES = new WidgetSprites(RECIPE_BUTTON_SPRITE, RECIPE_BUTTON_SPRITE);
    /**
     * Owned by this screen and registered as a widget in init, which must run before its position
     * or visibility is relied on.
     */
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();
    /**
     * Set in init. Combined with a visible recipe book it marks the layout where the book covers
     * the table, which is tested throughout before drawing overlays or taking input.
     */
    private boolean widthTooNarrow;

    /**
     * Offsets from leftPos/topPos. The background blit and the flash both cover an 18x18 frame
     * starting one pixel up and left of this point.
     */
    private static final int FLUID_OUTPUT_SLOT_X = 124;
    private static final int FLUID_OUTPUT_SLOT_Y = 57;
    /**
     * -1 means no pulse has been seen yet, so the first tick only records the menu's value.
     */
    private int lastFluidOutputSlotErrorPulse = -1;
    /**
     * Counts down once per tick. The red overlay is drawn while it is above zero.
     */
    private int fluidOutputSlotFlashTicks = 0;

    /**
     * Offsets from leftPos/topPos, used for the fluid preview sprite and its 16x16 tooltip hover
     * box.
     */
    private static final int RESULT_SLOT_X = 124;
    private static final int RESULT_SLOT_Y = 35;

    /**
     * 8 per page in 2 columns gives 4 rows. The cell pitch is 61 across and 30 down from y 22, so
     * the fourth row ends at 22+3*30+25=137. The page buttons start at 160-12-7=141, below the
     * grid, in the 160-high panel.
     */
    private static final int LINKED_RECIPES_PER_PAGE = 8;
    private static final int LINKED_RECIPE_COLUMNS = 2;
    private static final int LINKED_ARROW_WIDTH = 12;
    private static final int LINKED_ARROW_HEIGHT = 24;
    private static final int LINKED_PANEL_WIDTH = 132;
    private static final int LINKED_PANEL_HEIGHT = 160;
    private static final int LINKED_GRID_X = 8;
    private static final int LINKED_GRID_Y = 22;
    private static final int LINKED_CELL_WIDTH = 56;
    private static final int LINKED_CELL_HEIGHT = 25;
    private static final int LINKED_CELL_GAP = 5;
    private static final int LINKED_PAGE_BUTTON_SIZE = 12;
    /**
     * ARGB colours with full alpha, shared by the arrow, panel, cells and page buttons.
     */
    private static final int COLOR_PANEL_BORDER = 0xff4B4238;
    private static final int COLOR_PANEL_BACKGROUND = 0xfff0e6d2;
    private static final int COLOR_CELL_BACKGROUND = 0xffbfaf91;
    private static final int COLOR_CELL_HOVERED = 0xffd3c29f;
    /**
     * Immutable copy, replaced as a whole by updateLinkedRecipes and never mutated in place.
     */
    private List<BreakTableLinkedRecipeDisplay> linkedRecipes = List.of();
    private boolean linkedRecipePanelOpen;
    /**
     * Zero-based, kept within 0 to pageCount-1 by setLinkedRecipePage.
     */
    private int linkedRecipePage;

    public BreakTableScreen(BreakTableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Must be set before the recipe book is initialised, because the book takes it to choose
        // its layout.
        this.widthTooNarrow = this.width < 379;
        if (this.minecraft != null) {
            this.recipeBookComponent.init(this.width, this.height, this.minecraft, this.widthTooNarrow, this.menu);
        }
        // The book returns the table's left edge for its current visibility, so leftPos is taken
        // from it rather than from the default centring.
        this.leftPos = this.recipeBookComponent.updateScreenPosition(this.width, this.imageWidth);
        // Toggling the book changes leftPos, so the button recomputes it and moves itself to stay
        // at the table's left edge. The arrow and panel need no update because their positions are
        // derived from leftPos on every call.
        this.addRenderableWidget(new ImageButton(this.leftPos + 5, this.height / 2 - 49, 20, 18, RECIPE_BUTTON_SPRITES, button -> {
            this.recipeBookComponent.toggleVisibility();
            this.leftPos = this.recipeBookComponent.updateScreenPosition(this.width, this.imageWidth);
            button.setPosition(this.leftPos + 5, this.height / 2 - 49);
        }));
        // Added as a plain widget, not a renderable one, because render draws the book itself in
        // an order that depends on the narrow layout.
        this.addWidget(this.recipeBookComponent);
        this.setInitialFocus(this.recipeBookComponent);
        this.titleLabelX = 29;
        // Shows the menu's list at once, then asks the server for a current one.
        updateLinkedRecipes(this.menu.getLinkedRecipeDisplays());
        requestLinkedRecipeRefresh();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        this.recipeBookComponent.tick();

        // Flash the fluid output slot whenever the menu's error pulse changes
        int pulse = this.menu.getFluidOutputSlotErrorPulse();
        // Recording without flashing means a screen opened after earlier pulses does not flash at
        // once.
        if (lastFluidOutputSlotErrorPulse == -1) {
            lastFluidOutputSlotErrorPulse = pulse;
        } else if (pulse != lastFluidOutputSlotErrorPulse) {
            lastFluidOutputSlotErrorPulse = pulse;
            // Any change restarts the flash at 20, even mid-flash. It is decremented in this same
            // tick, so the first frame shows 19.
            fluidOutputSlotFlashTicks = 20;
        }
        if (fluidOutputSlotFlashTicks > 0) {
            fluidOutputSlotFlashTicks--;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);

        // Narrow with the book open: only the background and the book are drawn, and super.render
        // is skipped so slots and items stay hidden. Otherwise the book goes under the container
        // and its ghost recipe over the slots.
        if (this.recipeBookComponent.isVisible() && this.widthTooNarrow) {
            this.renderBg(graphics, partialTick, mouseX, mouseY);
            this.recipeBookComponent.render(graphics, mouseX, mouseY, partialTick);
        } else {
            this.recipeBookComponent.render(graphics, mouseX, mouseY, partialTick);
            super.render(graphics, mouseX, mouseY, partialTick);
            this.recipeBookComponent.renderGhostRecipe(graphics, this.leftPos, this.topPos, true, partialTick);
        }

        // Overlays come after the container so they sit over the slots. Item tooltips come after
        // the linked controls so they draw above the panel, and the linked tooltip after them.
        this.renderFluidOutputSlotFlash(graphics);
        this.renderFluidResult(graphics);
        this.renderFluidResultTooltip(graphics, mouseX, mouseY);
        this.renderLinkedRecipeControls(graphics, mouseX, mouseY);
        this.renderTooltip(graphics, mouseX, mouseY);
        this.renderLinkedRecipeTooltip(graphics, mouseX, mouseY);
        this.recipeBookComponent.renderTooltip(graphics, this.leftPos, this.topPos, mouseX, mouseY);
    }

    private void renderFluidResult(GuiGraphics graphics) {
        // An item in the result slot takes precedence over the fluid preview. The preview is also
        // hidden while a stack is carried.
        if (!this.menu.getSlot(BreakTableMenu.RESULT_SLOT).getItem().isEmpty()) {
            return;
        }

        FluidStack fluidStack = this.menu.getFluidResultPreview();
        if (fluidStack.isEmpty()) {
            return;
        }

        if (!this.menu.getCarried().isEmpty()) {
            return;
        }
        // Like the flash, the preview is not drawn while the recipe book covers the slot.
        if (this.widthTooNarrow && this.recipeBookComponent.isVisible()) {
            return;
        }

        // Resolves the fluid's still texture in the block atlas and blits it as a 16x16 sprite on
        // the result slot.
        IClientFluidTypeExtensions extension = IClientFluidTypeExtensions.of(fluidStack.getFluid());
        ResourceLocation stillTexture = extension.getStillTexture(fluidStack);
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(stillTexture);

        int color = extension.getTintColor(fluidStack);
        // Splits the ARGB tint into channels. For example, 0x80FF0000 gives a about 0.502, r 1.0,
        // g 0 and b 0.
        float a = ((color >> 24) & 0xff) / 255.0F;
        float r = ((color >> 16) & 0xff) / 255.0F;
        float g = ((color >> 8) & 0xff) / 255.0F;
        float b = (color & 0xff) / 255.0F;
        // A tint given as plain RGB has a zero alpha byte and would make the sprite invisible, so
        // alpha is forced to full.
        if (a <= 0.0F) {
            a = 1.0F;
        }

        graphics.setColor(r, g, b, a);
        graphics.blit(this.leftPos + RESULT_SLOT_X, this.topPos + RESULT_SLOT_Y, 0, 16, 16, sprite);
        // Resets the shader colour so later draws this frame are not tinted.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private void renderFluidResultTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        FluidStack fluidStack = this.menu.getFluidResultPreview();
        if (fluidStack.isEmpty()) {
            return;
        }
        // isHovering takes offsets from leftPos/topPos and adds them itself.
        if (!this.isHovering(RESULT_SLOT_X, RESULT_SLOT_Y, 16, 16, mouseX, mouseY)
                || (this.widthTooNarrow && this.recipeBookComponent.isVisible())) {
            return;
        }
        // Two lines: the fluid name, then its amount in millibuckets, e.g. "1000 mB".
        graphics.renderTooltip(this.font, List.of(
                fluidStack.getHoverName(),
                Component.literal(fluidStack.getAmount() + " mB")
        ), Optional.empty(), mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BREAK_TABLE_LOCATION, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        // Copies the 18x18 frame at texture (123,34), which is one pixel up and left of the result
        // slot at (124,35), onto the fluid output slot position.
        graphics.blit(BREAK_TABLE_LOCATION, this.leftPos + FLUID_OUTPUT_SLOT_X - 1, this.topPos + FLUID_OUTPUT_SLOT_Y - 1, 123, 34, 18, 18);
    }

    @Override
    protected boolean isHovering(int x, int y, int width, int height, double pointX, double pointY) {
        // Returning false while the book covers the table keeps slots from being found or
        // highlighted beneath it.
        return (!this.widthTooNarrow || !this.recipeBookComponent.isVisible()) && super.isHovering(x, y, width, height, pointX, pointY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The book gets the first chance at the click and takes focus when it uses it.
        if (this.recipeBookComponent.mouseClicked(mouseX, mouseY, button)) {
            this.setFocused(this.recipeBookComponent);
            return true;
        }
        if (this.handleLinkedRecipeMouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // With the book covering the table, the click is consumed here so it never reaches hidden
        // slots.
        return this.widthTooNarrow && this.recipeBookComponent.isVisible() || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only acts over the open panel when there is more than one page. Scrolling down (negative
        // scrollY) goes to the next page, and the event is consumed even at the first or last page
        // because the page setter clamps.
        if (this.shouldShowLinkedRecipeControls() && this.linkedRecipePanelOpen && this.isLinkedRecipePanelHovered(mouseX, mouseY) && this.getLinkedRecipePageCount() > 1) {
            if (scrollY < 0.0D) {
                this.setLinkedRecipePage(this.linkedRecipePage + 1);
            } else if (scrollY > 0.0D) {
                this.setLinkedRecipePage(this.linkedRecipePage - 1);
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        // Half-open test against the table image.
        boolean outside = mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + this.imageWidth || mouseY >= guiTop + this.imageHeight;
        // Clicks on the arrow or open panel lie outside the image but must not count as outside,
        // or a carried stack would be treated as dropped there.
        if (outside && this.isLinkedRecipeControlHovered(mouseX, mouseY)) {
            return false;
        }
        // True only when the click is outside both the table and the recipe book.
        return this.recipeBookComponent.hasClickedOutside(mouseX, mouseY, this.leftPos, this.topPos, this.imageWidth, this.imageHeight, mouseButton) && outside;
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        super.slotClicked(slot, slotId, mouseButton, type);
        // The book is told about the slot after the normal click handling.
        this.recipeBookComponent.slotClicked(slot);
    }

    @Override
    public void recipesUpdated() {
        this.recipeBookComponent.recipesUpdated();
    }

    public RecipeBookComponent getRecipeBookComponent() {
        return this.recipeBookComponent;
    }

    public void updateStoredItems(List<ItemStack> storedItems) {
    }

    public void updateLinkedRecipes(List<BreakTableLinkedRecipeDisplay> linkedRecipes) {
        // List.copyOf makes an immutable copy, so later changes to the caller's list do not reach
        // the screen. Clamping handles a shrinking list: on page index 2 with 20 recipes, a new
        // list of 9 gives 2 pages, so the page becomes 1.
        this.linkedRecipes = List.copyOf(linkedRecipes);
        this.clampLinkedRecipePage();
    }

    private void renderLinkedRecipeControls(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!this.shouldShowLinkedRecipeControls()) {
            return;
        }
        // The panel is drawn before the arrow. When the panel is pushed left by the screen edge it
        // can overlap the arrow, and drawing the arrow last keeps it visible.
        if (this.linkedRecipePanelOpen) {
            this.renderLinkedRecipePanel(graphics, mouseX, mouseY);
        }
        this.renderLinkedRecipeArrow(graphics, mouseX, mouseY);
    }

    private void renderLinkedRecipeArrow(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = this.getLinkedRecipeArrowX();
        int y = this.getLinkedRecipeArrowY();
        // Bordered 12x24 box. The 5x9 triangle inset at (4,7) leaves 3 pixels right and 8 below.
        // It points right when the panel is closed and left when it is open.
        boolean hovered = this.isMouseOver(mouseX, mouseY, x, y, LINKED_ARROW_WIDTH, LINKED_ARROW_HEIGHT);
        int background = hovered ? 0xfff3dfa8 : 0xffe2c78d;
        graphics.fill(x, y, x + LINKED_ARROW_WIDTH, y + LINKED_ARROW_HEIGHT, COLOR_PANEL_BORDER);
        graphics.fill(x + 1, y + 1, x + LINKED_ARROW_WIDTH - 1, y + LINKED_ARROW_HEIGHT - 1, background);
        int arrowX = x + 4;
        int arrowY = y + 7;
        if (this.linkedRecipePanelOpen) {
            this.drawLeftArrow(graphics, arrowX, arrowY, 0xff2F251C);
        } else {
            this.drawRightArrow(graphics, arrowX, arrowY, 0xff2F251C);
        }
    }

    private void renderLinkedRecipePanel(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = this.getLinkedRecipePanelX();
        int y = this.getLinkedRecipePanelY();
        graphics.fill(x, y, x + LINKED_PANEL_WIDTH, y + LINKED_PANEL_HEIGHT, COLOR_PANEL_BORDER);
        graphics.fill(x + 1, y + 1, x + LINKED_PANEL_WIDTH - 1, y + LINKED_PANEL_HEIGHT - 1, COLOR_PANEL_BACKGROUND);
        graphics.drawString(this.font, Component.translatable("create_break.linked_recipes.title"), x + 8, y + 7, 0x403326, false);

        if (this.linkedRecipes.isEmpty()) {
            Component empty = Component.translatable("create_break.linked_recipes.empty");
            // Centres the empty message horizontally, about midway down the panel.
            graphics.drawString(this.font, empty, x + (LINKED_PANEL_WIDTH - this.font.width(empty)) / 2, y + 66, 0x6F6254, false);
            return;
        }

        // Every one of the 8 cells is drawn, occupied or not, so the grid keeps its shape on a
        // partial last page. For example, page 1 starts at index 8, and slot 5 sits at column 1,
        // row 2, that is x+8+61 and y+22+60.
        int startIndex = this.linkedRecipePage * LINKED_RECIPES_PER_PAGE;
        for (int slot = 0; slot < LINKED_RECIPES_PER_PAGE; slot++) {
            int recipeIndex = startIndex + slot;
            int col = slot % LINKED_RECIPE_COLUMNS;
            int row = slot / LINKED_RECIPE_COLUMNS;
            int cellX = x + LINKED_GRID_X + col * (LINKED_CELL_WIDTH + LINKED_CELL_GAP);
            int cellY = y + LINKED_GRID_Y + row * (LINKED_CELL_HEIGHT + LINKED_CELL_GAP);
            this.renderLinkedRecipeCell(graphics, mouseX, mouseY, cellX, cellY, recipeIndex);
        }

        this.renderLinkedRecipePageControls(graphics, mouseX, mouseY);
    }

    private void renderLinkedRecipeCell(GuiGraphics graphics, int mouseX, int mouseY, int cellX, int cellY, int recipeIndex) {
        // Hover only counts on occupied cells, so empty cells never highlight.
        boolean occupied = recipeIndex >= 0 && recipeIndex < this.linkedRecipes.size();
        boolean hovered = occupied && this.isMouseOver(mouseX, mouseY, cellX, cellY, LINKED_CELL_WIDTH, LINKED_CELL_HEIGHT);
        int border = hovered ? 0xff66523d : COLOR_PANEL_BORDER;
        int background = hovered ? COLOR_CELL_HOVERED : COLOR_CELL_BACKGROUND;
        graphics.fill(cellX, cellY, cellX + LINKED_CELL_WIDTH, cellY + LINKED_CELL_HEIGHT, border);
        graphics.fill(cellX + 1, cellY + 1, cellX + LINKED_CELL_WIDTH - 1, cellY + LINKED_CELL_HEIGHT - 1, background);

        if (!occupied) {
            return;
        }

        BreakTableLinkedRecipeDisplay recipe = this.linkedRecipes.get(recipeIndex);
        // (56-16)/2=20 centres a 16-pixel icon across the cell, and 5 is (25-16)/2 rounded up.
        this.renderLinkedRecipeCategoryIcon(graphics, recipe, cellX + 20, cellY + 5);
    }

    private void renderLinkedRecipeCategoryIcon(GuiGraphics graphics, BreakTableLinkedRecipeDisplay recipe, int x, int y) {
        // The JEI category icon is preferred. Otherwise the item stacks carried by the display
        // record are used.
        Optional<IDrawable> icon = BreakTableJeiPlugin.getRecipeCategoryIcon(recipe.categoryId());
        if (icon.isPresent()) {
            this.renderDrawable(graphics, icon.get(), x, y);
            return;
        }

        this.renderFallbackRecipeIcon(graphics, recipe.fallbackIcon(), recipe.secondaryFallbackIcon(), x, y);
    }

    private void renderFallbackRecipeIcon(GuiGraphics graphics, ItemStack primaryIcon, ItemStack secondaryIcon, int x, int y) {
        // With no primary item nothing is drawn, even if a secondary item exists.
        if (primaryIcon.isEmpty()) {
            return;
        }
        if (secondaryIcon.isEmpty()) {
            graphics.renderItem(primaryIcon, x, y);
            return;
        }

        // Primary shifted 2 pixels up and left. The secondary is scaled to 62.5% (10 pixels) and
        // placed at the lower right, at z 100 so it draws above the primary.
        graphics.renderItem(primaryIcon, x - 2, y - 2);
        graphics.pose().pushPose();
        graphics.pose().translate(x + 8.0F, y + 8.0F, 100.0F);
        graphics.pose().scale(0.625F, 0.625F, 1.0F);
        graphics.renderItem(secondaryIcon, 0, 0);
        graphics.pose().popPose();
    }

    private void renderDrawable(GuiGraphics graphics, IDrawable drawable, int x, int y) {
        // Math.max(1, ...) avoids dividing by zero for a zero-sized drawable.
        int drawableWidth = Math.max(1, drawable.getWidth());
        int drawableHeight = Math.max(1, drawable.getHeight());
        // Fits the drawable in 16x16, keeping its aspect ratio, and centres it. For example, 18x16
        // gives scale about 0.889, a drawn size of 16x14.2 and offsetY about 0.89.
        float scale = Math.min(16.0F / drawableWidth, 16.0F / drawableHeight);
        float offsetX = (16.0F - drawableWidth * scale) / 2.0F;
        float offsetY = (16.0F - drawableHeight * scale) / 2.0F;
        graphics.pose().pushPose();
        graphics.pose().translate(x + offsetX, y + offsetY, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        drawable.draw(graphics, 0, 0);
        graphics.pose().popPose();
    }

    private void renderLinkedRecipePageControls(GuiGraphics graphics, int mouseX, int mouseY) {
        int pageCount = this.getLinkedRecipePageCount();
        // A single page needs no controls. The count is never below 1.
        if (pageCount <= 1) {
            return;
        }

        int panelX = this.getLinkedRecipePanelX();
        int panelY = this.getLinkedRecipePanelY();
        // Same positions as the getPageButtonY, getPreviousPageButtonX and getNextPageButtonX
        // helpers used for clicks: previous at panelX+12, next at panelX+108, with the page text
        // centred between them.
        int y = panelY + LINKED_PANEL_HEIGHT - LINKED_PAGE_BUTTON_SIZE - 7;
        int previousX = panelX + LINKED_PAGE_BUTTON_SIZE;
        int nextX = panelX + LINKED_PANEL_WIDTH - LINKED_PAGE_BUTTON_SIZE - LINKED_PAGE_BUTTON_SIZE;
        boolean canGoPrevious = this.linkedRecipePage > 0;
        boolean canGoNext = this.linkedRecipePage + 1 < pageCount;

        // Hover is only shown on a button that can act.
        this.renderPageButton(graphics, previousX, y, true, canGoPrevious, canGoPrevious && this.isMouseOver(mouseX, mouseY, previousX, y, LINKED_PAGE_BUTTON_SIZE, LINKED_PAGE_BUTTON_SIZE));
        this.renderPageButton(graphics, nextX, y, false, canGoNext, canGoNext && this.isMouseOver(mouseX, mouseY, nextX, y, LINKED_PAGE_BUTTON_SIZE, LINKED_PAGE_BUTTON_SIZE));

        Component pageText = Component.literal((this.linkedRecipePage + 1) + "/" + pageCount);
        graphics.drawString(this.font, pageText, panelX + (LINKED_PANEL_WIDTH - this.font.width(pageText)) / 2, y + 2, 0x403326, false);
    }

    private void renderPageButton(GuiGraphics graphics, int x, int y, boolean left, boolean enabled, boolean hovered) {
        // Disabled buttons get a grey fill and a dimmed arrow whatever the mouse does.
        int background = !enabled ? 0xff8f826f : (hovered ? 0xfff3dfa8 : 0xffe2c78d);
        int arrowColor = enabled ? 0xff2F251C : 0xff5f554a;
        graphics.fill(x, y, x + LINKED_PAGE_BUTTON_SIZE, y + LINKED_PAGE_BUTTON_SIZE, COLOR_PANEL_BORDER);
        graphics.fill(x + 1, y + 1, x + LINKED_PAGE_BUTTON_SIZE - 1, y + LINKED_PAGE_BUTTON_SIZE - 1, background);
        if (left) {
            this.drawLeftArrow(graphics, x + 4, y + 2, arrowColor);
        } else {
            this.drawRightArrow(graphics, x + 4, y + 2, arrowColor);
        }
    }

    private void renderLinkedRecipeTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!this.shouldShowLinkedRecipeControls()) {
            return;
        }

        // The arrow tooltip wins over a cell tooltip.
        if (this.isLinkedRecipeArrowHovered(mouseX, mouseY)) {
            graphics.renderTooltip(
                    this.font,
                    Component.translatable(this.linkedRecipePanelOpen ? "create_break.linked_recipes.collapse" : "create_break.linked_recipes.expand"),
                    mouseX,
                    mouseY
            );
            return;
        }

        if (!this.linkedRecipePanelOpen) {
            return;
        }

        // -1 covers gaps between cells, empty cells and an empty list.
        int recipeIndex = this.getHoveredLinkedRecipeIndex(mouseX, mouseY);
        if (recipeIndex < 0) {
            return;
        }

        BreakTableLinkedRecipeDisplay recipe = this.linkedRecipes.get(recipeIndex);
        List<Component> tooltip = new ArrayList<>();
        // Category name first, then each non-empty fallback item's name in grey.
        tooltip.add(recipe.categoryName());
        if (!recipe.fallbackIcon().isEmpty()) {
            tooltip.add(recipe.fallbackIcon().getHoverName().copy().withStyle(ChatFormatting.GRAY));
        }
        if (!recipe.secondaryFallbackIcon().isEmpty()) {
            tooltip.add(recipe.secondaryFallbackIcon().getHoverName().copy().withStyle(ChatFormatting.GRAY));
        }
        graphics.renderTooltip(this.font, tooltip, Optional.empty(), mouseX, mouseY);
    }

    private boolean handleLinkedRecipeMouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button, and only when the controls are shown.
        if (button != 0 || !this.shouldShowLinkedRecipeControls()) {
            return false;
        }

        if (this.isLinkedRecipeArrowHovered(mouseX, mouseY)) {
            // Toggling also clamps the page, and opening asks the server for a fresh list.
            this.linkedRecipePanelOpen = !this.linkedRecipePanelOpen;
            this.clampLinkedRecipePage();
            if (this.linkedRecipePanelOpen) {
                this.requestLinkedRecipeRefresh();
            }
            return true;
        }

        if (!this.linkedRecipePanelOpen) {
            return false;
        }

        int recipeIndex = this.getHoveredLinkedRecipeIndex(mouseX, mouseY);
        // A click on an occupied cell is consumed and does nothing else.
        if (recipeIndex >= 0) {
            return true;
        }

        int previousX = this.getPreviousPageButtonX();
        int nextX = this.getNextPageButtonX();
        int pageButtonY = this.getPageButtonY();
        int pageCount = this.getLinkedRecipePageCount();
        // Each page button checks the same condition render uses to enable it, so a greyed button
        // ignores clicks.
        if (this.linkedRecipePage > 0 && this.isMouseOver(mouseX, mouseY, previousX, pageButtonY, LINKED_PAGE_BUTTON_SIZE, LINKED_PAGE_BUTTON_SIZE)) {
            this.setLinkedRecipePage(this.linkedRecipePage - 1);
            return true;
        }
        if (this.linkedRecipePage + 1 < pageCount && this.isMouseOver(mouseX, mouseY, nextX, pageButtonY, LINKED_PAGE_BUTTON_SIZE, LINKED_PAGE_BUTTON_SIZE)) {
            this.setLinkedRecipePage(this.linkedRecipePage + 1);
            return true;
        }

        // Any other click inside the open panel is consumed, so it cannot reach slots or the
        // container beneath.
        return this.isLinkedRecipePanelHovered(mouseX, mouseY);
    }

    private int getHoveredLinkedRecipeIndex(double mouseX, double mouseY) {
        if (this.linkedRecipes.isEmpty() || !this.isLinkedRecipePanelHovered(mouseX, mouseY)) {
            return -1;
        }

        int panelX = this.getLinkedRecipePanelX();
        int panelY = this.getLinkedRecipePanelY();
        int startIndex = this.linkedRecipePage * LINKED_RECIPES_PER_PAGE;
        // Same cell geometry as renderLinkedRecipePanel. The two must change together or clicks
        // and tooltips will not match what is drawn.
        for (int slot = 0; slot < LINKED_RECIPES_PER_PAGE; slot++) {
            int col = slot % LINKED_RECIPE_COLUMNS;
            int row = slot / LINKED_RECIPE_COLUMNS;
            int cellX = panelX + LINKED_GRID_X + col * (LINKED_CELL_WIDTH + LINKED_CELL_GAP);
            int cellY = panelY + LINKED_GRID_Y + row * (LINKED_CELL_HEIGHT + LINKED_CELL_GAP);
            if (this.isMouseOver(mouseX, mouseY, cellX, cellY, LINKED_CELL_WIDTH, LINKED_CELL_HEIGHT)) {
                int recipeIndex = startIndex + slot;
                return recipeIndex < this.linkedRecipes.size() ? recipeIndex : -1;
            }
        }

        return -1;
    }

    private boolean shouldShowLinkedRecipeControls() {
        // False only in the narrow layout with the book open, the same condition that hides the
        // fluid overlays.
        return !this.widthTooNarrow || !this.recipeBookComponent.isVisible();
    }

    private boolean isLinkedRecipeControlHovered(double mouseX, double mouseY) {
        // Used by hasClickedOutside. The panel only counts while open.
        return this.shouldShowLinkedRecipeControls() && (this.isLinkedRecipeArrowHovered(mouseX, mouseY) || this.linkedRecipePanelOpen && this.isLinkedRecipePanelHovered(mouseX, mouseY));
    }

    private boolean isLinkedRecipeArrowHovered(double mouseX, double mouseY) {
        return this.isMouseOver(mouseX, mouseY, this.getLinkedRecipeArrowX(), this.getLinkedRecipeArrowY(), LINKED_ARROW_WIDTH, LINKED_ARROW_HEIGHT);
    }

    private boolean isLinkedRecipePanelHovered(double mouseX, double mouseY) {
        return this.isMouseOver(mouseX, mouseY, this.getLinkedRecipePanelX(), this.getLinkedRecipePanelY(), LINKED_PANEL_WIDTH, LINKED_PANEL_HEIGHT);
    }

    private boolean isMouseOver(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: a pixel at x+width is outside.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    private int getLinkedRecipeArrowX() {
        // The arrow sits 3 pixels right of the table image.
        return this.leftPos + this.imageWidth + 3;
    }

    private int getLinkedRecipeArrowY() {
        return this.topPos + 9;
    }

    private int getLinkedRecipePanelX() {
        // Prefers 2 pixels right of the arrow, pulled left to keep a 4-pixel margin at the
        // screen's right edge. For example, arrow x 250 gives preferred 264, and on width 380 max
        // is 244, so the panel is at 244. The outer max keeps it at least 4 from the left edge.
        int preferred = this.getLinkedRecipeArrowX() + LINKED_ARROW_WIDTH + 2;
        int max = this.width - LINKED_PANEL_WIDTH - 4;
        return Math.max(4, Math.min(preferred, max));
    }

    private int getLinkedRecipePanelY() {
        // Prefers 4 below the table top, pulled up so the 160-pixel panel fits, and never above y
        // 4.
        int preferred = this.topPos + 4;
        int max = this.height - LINKED_PANEL_HEIGHT - 4;
        return Math.max(4, Math.min(preferred, max));
    }

    private int getPreviousPageButtonX() {
        return this.getLinkedRecipePanelX() + LINKED_PAGE_BUTTON_SIZE;
    }

    private int getNextPageButtonX() {
        return this.getLinkedRecipePanelX() + LINKED_PANEL_WIDTH - LINKED_PAGE_BUTTON_SIZE - LINKED_PAGE_BUTTON_SIZE;
    }

    private int getPageButtonY() {
        return this.getLinkedRecipePanelY() + LINKED_PANEL_HEIGHT - LINKED_PAGE_BUTTON_SIZE - 7;
    }

    private int getLinkedRecipePageCount() {
        // Ceiling division with a floor of 1: 0 and 8 recipes give 1 page, 9 gives 2.
        return Math.max(1, (this.linkedRecipes.size() + LINKED_RECIPES_PER_PAGE - 1) / LINKED_RECIPES_PER_PAGE);
    }

    /**
     * Returns the open panel's rectangle as an exclusion area for JEI. The list is empty when the
     * panel is closed or the controls are hidden, and the arrow is never included.
     */
    public List<Rect2i> getJeiExclusionAreas() {
        List<Rect2i> areas = new ArrayList<>();
        if (!this.shouldShowLinkedRecipeControls()) {
            return areas;
        }
        if (this.linkedRecipePanelOpen) {
            areas.add(new Rect2i(this.getLinkedRecipePanelX(), this.getLinkedRecipePanelY(), LINKED_PANEL_WIDTH, LINKED_PANEL_HEIGHT));
        }
        return areas;
    }

    private void requestLinkedRecipeRefresh() {
        // Sends an empty request payload to the server.
        PacketDistributor.sendToServer(new RequestLinkedRecipesPayload());
    }

    private void setLinkedRecipePage(int page) {
        int pageCount = this.getLinkedRecipePageCount();
        // Clamps into range: with 3 pages, 5 becomes 2 and -1 becomes 0. With the floor of one
        // page the upper bound is never negative.
        this.linkedRecipePage = Math.max(0, Math.min(page, pageCount - 1));
    }

    private void clampLinkedRecipePage() {
        this.setLinkedRecipePage(this.linkedRecipePage);
    }

    private void drawRightArrow(GuiGraphics graphics, int x, int y, int color) {
        for (int row = 0; row < 9; row++) {
            // Row widths 1,2,3,4,5,4,3,2,1 over 9 rows form a 5-pixel-wide triangle whose point is
            // on the right.
            int width = 1 + Math.min(row, 8 - row);
            graphics.fill(x, y + row, x + width, y + row + 1, color);
        }
    }

    private void drawLeftArrow(GuiGraphics graphics, int x, int y, int color) {
        for (int row = 0; row < 9; row++) {
            int width = 1 + Math.min(row, 8 - row);
            // Same widths right-aligned at x+5, so the point is on the left.
            graphics.fill(x + 5 - width, y + row, x + 5, y + row + 1, color);
        }
    }

    private void renderFluidOutputSlotFlash(GuiGraphics graphics) {
        if (fluidOutputSlotFlashTicks <= 0) {
            return;
        }
        if (this.widthTooNarrow && this.recipeBookComponent.isVisible()) {
            return;
        }
        // Right after a pulse the counter is 19, giving alpha 80+95=175. It fades by 5 each tick
        // down to 85 at 1.
        int alpha = 80 + (fluidOutputSlotFlashTicks * 5);
        if (alpha > 180) {
            alpha = 180;
        }
        // Alpha in the high byte over a fixed red, drawn across the same 18x18 frame as the slot
        // background.
        int color = (alpha << 24) | 0xFF3333;
        graphics.fill(
                this.leftPos + FLUID_OUTPUT_SLOT_X - 1,
                this.topPos + FLUID_OUTPUT_SLOT_Y - 1,
                this.leftPos + FLUID_OUTPUT_SLOT_X + 17,
                this.topPos + FLUID_OUTPUT_SLOT_Y + 17,
                color
        );
    }
}
