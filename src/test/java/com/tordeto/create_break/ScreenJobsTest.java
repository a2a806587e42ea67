/*
 * Checks the break table screen's own drawing and input through the Host harness: the tab that
 * toggles the linked recipes panel, the panel's cells and pages, the recipe book button, the fluid
 * result preview and the flash on the fluid output slot. The helpers recompute pixel positions
 * from the screen's gui left and top, so the clicks and draw lookups here only hit their targets
 * while they agree with the screen's layout. Rendering goes through Host.render, whose GuiGraphics
 * keeps a record of each draw with its kind, place and content, and the tests search those
 * records. The window size is restored after each test because one test narrows it.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.TABLE;
import static com.tordeto.create_break.CoreJobsTest.id;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.tordeto.create_break.client.screen.BreakTableScreen;
import com.tordeto.create_break.menu.BreakTableMenu;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplay;

import host.Host;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs C11, C13 and the screen side of C9: the linked recipes panel, the recipe book button, the
 * fluid result preview and the fluid output slot's error flash.
 */
class ScreenJobsTest {
    /**
     * Tooltip text of the tab while the panel is closed, and below while it is open.
     */
    private static final String EXPAND = "Show linked recipes";
    private static final String COLLAPSE = "Hide linked recipes";

    @BeforeEach
    void start() {
        Host.start();
    }

    @AfterEach
    void resetWindow() {
        // One test narrows the scaled window to 360; this puts it back to 427 by 240 so the tests
        // that follow start from the same layout.
        Host.minecraft().getWindow().setGuiScaledSize(427, 240);
    }

    private static BreakTableScreen screen() {
        return (BreakTableScreen) Host.minecraft().screen;
    }

    private static List<ResourceLocation> clientCategories() {
        // Reads the client menu's copy of the linked categories, which only changes when the
        // server sends a new list, not when the world changes.
        return ((BreakTableMenu) Host.clientPlayer().containerMenu).getLinkedRecipeDisplays().stream()
                .map(BreakTableLinkedRecipeDisplay::categoryId).toList();
    }

    private static int arrowX() {
        // The tab's left edge is 3 pixels past gui left + 176.
        return screen().getGuiLeft() + 176 + 3;
    }

    private static int arrowY() {
        return screen().getGuiTop() + 9;
    }

    private static void clickTab() {
        // Button 0 is the left button; the point is 5 right and 10 down from the tab's corner.
        Host.mouseClick(arrowX() + 5, arrowY() + 10, 0);
    }

    private static int panelX() {
        // The panel would start 14 right of the tab, but is clamped to leave 136 pixels before the
        // right edge and at least 4 from the left; at 427 wide the right limit is 427 - 136 = 291.
        return Math.max(4, Math.min(arrowX() + 14, screen().width - 136));
    }

    private static int panelY() {
        // Same clamp vertically: 4 below the gui top, no closer than 164 to the bottom edge and no
        // less than 4 from the top.
        return Math.max(4, Math.min(screen().getGuiTop() + 4, screen().height - 164));
    }

    private static int cellX(int slot) {
        // Cells are two per row, 61 apart; slot 5 is column 5 % 2 = 1, so panelX + 8 + 61.
        return panelX() + 8 + slot % 2 * 61;
    }

    private static int cellY(int slot) {
        // Rows are 30 apart; slot 5 is row 5 / 2 = 2, so panelY + 22 + 60.
        return panelY() + 22 + slot / 2 * 30;
    }

    /** The items drawn at a spot, as their item. */
    private static List<Item> itemsAt(GuiGraphics graphics, int x, int y) {
        // Matches the draw's top-left corner exactly, so an item drawn at any other spot in the
        // cell is not counted.
        return graphics.draws().stream().filter(draw -> "item".equals(draw.kind()) && draw.x() == x && draw.y() == y)
                .map(draw -> draw.item().getItem()).toList();
    }

    private static List<String> tooltips(GuiGraphics graphics) {
        // Each tooltip is one text, with its lines joined by newlines.
        return graphics.draws().stream().filter(draw -> "tooltip".equals(draw.kind())).map(GuiGraphics.Draw::text).toList();
    }

    private static String name(Item item) {
        return new ItemStack(item).getHoverName().getString();
    }

    /** Places blocks in a row east of the table, each touching the one before. */
    private static void linkRow(Block... blocks) {
        // Each block goes one step further east, so only the first touches the table and each
        // later one touches only the block before it.
        BlockPos pos = TABLE;
        for (Block block : blocks) {
            pos = pos.east();
            Host.setBlock(pos, block);
        }
    }

    @Test
    void linkedCategoriesReachTheClientMenuOnOpenAndOnRequest() {
        // The brewing stand is linked through the furnace.
        linkRow(Blocks.FURNACE, Blocks.BREWING_STAND);
        openTable();

        // Categories come in link order: the furnace's first, then the brewing stand it links.
        assertEquals(List.of(id("minecraft:furnace"), id("minecraft:brewing")), clientCategories());
        List<BreakTableLinkedRecipeDisplay> displays = ((BreakTableMenu) Host.clientPlayer().containerMenu).getLinkedRecipeDisplays();
        // The fallback icon of each category is the block item of the machine that provides it.
        assertEquals(Items.FURNACE, displays.get(0).fallbackIcon().getItem());
        assertEquals(Items.BREWING_STAND, displays.get(1).fallbackIcon().getItem());

        // Opening the panel asks the server again: with the furnace gone the stand is no longer linked.
        Host.setBlock(TABLE.east(), Blocks.AIR);
        // Removing the furnace does not change the client list on its own: it still holds both
        // categories.
        assertEquals(2, clientCategories().size());
        clickTab();
        assertEquals(List.of(), clientCategories());
        // An empty answer shows this text in the panel instead of cells.
        assertTrue(Host.render(0, 0).texts().contains("No linked machines"));
    }

    @Test
    void tabTogglesThePanelWithJeiOrItemIconsAndTooltips() {
        linkRow(Blocks.FURNACE, AllBlocks.MECHANICAL_MIXER.get());
        openTable();
        // At opening the panel is closed: hovering the tab shows the expand tooltip and there is
        // no panel title.
        assertEquals(List.of(EXPAND), tooltips(Host.render(arrowX() + 5, arrowY() + 10)));
        assertFalse(Host.render(0, 0).texts().contains("Linked Recipes"));

        // The first click opens the panel and switches the tab's tooltip.
        clickTab();
        GuiGraphics graphics = Host.render(arrowX() + 5, arrowY() + 10);
        assertEquals(List.of(COLLAPSE), tooltips(graphics));
        assertTrue(graphics.texts().contains("Linked Recipes"));
        // Furnace: the smelting category, whose JEI icon is a furnace.
        assertEquals(List.of(Items.FURNACE), itemsAt(graphics, cellX(0) + 20, cellY(0) + 5));
        // Mixing: no JEI category, so the mixer with a small basin.
        Item mixer = AllBlocks.MECHANICAL_MIXER.get().asItem();
        assertEquals(List.of(mixer), itemsAt(graphics, cellX(1) + 18, cellY(1) + 3));
        GuiGraphics.Draw basin = graphics.draws().stream()
                .filter(draw -> "item".equals(draw.kind()) && draw.item().is(AllBlocks.BASIN.get().asItem())).findFirst().orElseThrow();
        // The basin is drawn 10 wide, at a fixed offset inside the mixer's cell.
        assertEquals(List.of(cellX(1) + 28, cellY(1) + 13, 10), List.of(basin.x(), basin.y(), basin.width()));

        // The cell's tooltip is the category name followed by the machine and the basin, one per
        // line.
        String mixing = Component.translatable("create.recipe.mixing").getString();
        assertEquals(List.of(mixing + "\n" + name(mixer) + "\n" + name(AllBlocks.BASIN.get().asItem())),
                tooltips(Host.render(cellX(1) + 2, cellY(1) + 2)));

        // A second click on the tab closes the panel again.
        clickTab();
        assertFalse(Host.render(0, 0).texts().contains("Linked Recipes"));
    }

    @Test
    void moreThanEightCategoriesArePagedAndAShorterListGoesBackToTheLastPage() {
        // 13 categories: the mixer gives two.
        linkRow(Blocks.FURNACE, Blocks.BREWING_STAND, AllBlocks.MILLSTONE.get(), AllBlocks.CRUSHING_WHEEL.get(),
                AllBlocks.SPOUT.get(), AllBlocks.MECHANICAL_MIXER.get(), AllBlocks.MECHANICAL_CRAFTER.get(),
                AllBlocks.DEPOT.get(), AllBlocks.DEPLOYER.get(), AllBlocks.MECHANICAL_SAW.get(),
                AllBlocks.MECHANICAL_PRESS.get(), AllBlocks.BASIN.get());
        openTable();
        clickTab();
        // Thirteen categories at eight cells a page make two pages.
        assertEquals(13, clientCategories().size());
        assertTrue(Host.render(0, 0).texts().contains("1/2"));

        // Both page buttons sit on this line: next at panelX + 108, previous at panelX + 12, each
        // clicked 3 pixels in.
        int buttonY = panelY() + 141 + 3;
        Host.mouseClick(panelX() + 108 + 3, buttonY, 0);
        GuiGraphics graphics = Host.render(0, 0);
        assertTrue(graphics.texts().contains("2/2"));
        // Page 2 starts with the ninth category (the depot's); cells past the list stay empty.
        assertEquals(List.of(AllBlocks.DEPOT.get().asItem()), itemsAt(graphics, cellX(0) + 20, cellY(0) + 5));
        assertEquals(List.of(), itemsAt(graphics, cellX(5) + 20, cellY(5) + 5));
        // Next on the last page leaves it at 2/2 rather than wrapping.
        Host.mouseClick(panelX() + 108 + 3, buttonY, 0);
        assertTrue(Host.render(0, 0).texts().contains("2/2"));

        // Scrolling up by 1 goes back a page and scrolling down goes forward.
        Host.scroll(panelX() + 60, panelY() + 60, 1.0D);
        assertTrue(Host.render(0, 0).texts().contains("1/2"));
        Host.scroll(panelX() + 60, panelY() + 60, -1.0D);
        assertTrue(Host.render(0, 0).texts().contains("2/2"));
        Host.mouseClick(panelX() + 12 + 3, buttonY, 0);
        assertTrue(Host.render(0, 0).texts().contains("1/2"));
        // The panel is left on page 2 so the shorter list below has to move it back.
        Host.mouseClick(panelX() + 108 + 3, buttonY, 0);

        // With the machines gone, the answer to the next request has one page, shown from the start.
        for (int step = 3; step <= 12; step++) {
            Host.setBlock(TABLE.offset(step, 0, 0), Blocks.AIR);
        }
        // Closing and reopening the panel sends a new request, whose two categories fit on one
        // page.
        clickTab();
        clickTab();
        graphics = Host.render(0, 0);
        assertEquals(List.of(Items.FURNACE), itemsAt(graphics, cellX(0) + 20, cellY(0) + 5));
        // A single page shows no page counter.
        assertFalse(graphics.texts().contains("1/1"));
    }

    @Test
    void recipeBookButtonMovesTheScreenAndANarrowBookHidesThePanel() {
        openTable();
        int left = screen().getGuiLeft();
        // The recipe book button sits 49 above the screen's vertical middle; clicks hit it 8 right
        // of gui left and 5 down.
        int buttonY = screen().height / 2 - 49;
        Host.mouseClick(left + 8, buttonY + 5, 0);
        assertTrue(screen().getRecipeBookComponent().isVisible());
        int shifted = screen().getGuiLeft();
        // At the default width the open book pushes the table's panel right, and the button moves
        // with it.
        assertTrue(shifted > left);
        assertTrue(buttonAt(Host.render(0, 0), shifted + 5, buttonY));
        Host.mouseClick(shifted + 8, buttonY + 5, 0);
        assertFalse(screen().getRecipeBookComponent().isVisible());
        assertEquals(left, screen().getGuiLeft());
        assertTrue(buttonAt(Host.render(0, 0), left + 5, buttonY));

        Host.closeMenu();
        // At 360 wide there is no room beside the book, so the book is drawn over the table
        // instead of moving it.
        Host.minecraft().getWindow().setGuiScaledSize(360, 240);
        openTable();
        left = screen().getGuiLeft();
        GuiGraphics graphics = Host.render(arrowX() + 5, arrowY() + 10);
        assertTrue(graphics.texts().contains("Break Table"));
        assertEquals(List.of(EXPAND), tooltips(graphics));
        Host.mouseClick(left + 8, buttonY + 5, 0);
        assertTrue(screen().getRecipeBookComponent().isVisible());
        // Gui left stays put here, unlike the wide case above.
        assertEquals(left, screen().getGuiLeft());
        // The book covers the screen: no title or slots, no tab or its tooltip, and a click there opens nothing.
        graphics = Host.render(arrowX() + 5, arrowY() + 10);
        assertFalse(graphics.texts().contains("Break Table"));
        assertEquals(List.of(), tooltips(graphics));
        clickTab();
        assertFalse(Host.render(0, 0).texts().contains("Linked Recipes"));
    }

    @Test
    void otherClicksOnTheTabNeitherToggleItNorDropTheCarriedStack() {
        BreakTableMenu menu = openTable();
        Host.give(new ItemStack(Items.DIRT, 2));
        // A pickup click on the first hotbar slot puts the two dirt on the cursor.
        Host.click(BreakTableMenu.HOTBAR_SLOT_START, 0, ClickType.PICKUP);

        // Button 1 is the right button: on the tab it neither opens the panel nor drops any of the
        // carried dirt.
        Host.mouseClick(arrowX() + 5, arrowY() + 10, 1);
        assertFalse(Host.render(0, 0).texts().contains("Linked Recipes"));
        assertEquals(2, menu.getCarried().getCount());
        // The same click off the screen drops one.
        Host.mouseClick(arrowX() + 5, arrowY() + 40, 1);
        assertEquals(1, menu.getCarried().getCount());
    }

    private static boolean buttonAt(GuiGraphics graphics, int x, int y) {
        // Looks for the recipe book button sprite drawn with its top-left corner at the given
        // point.
        return graphics.draws().stream().anyMatch(draw -> "sprite".equals(draw.kind()) && draw.x() == x && draw.y() == y
                && draw.texture().getPath().equals("recipe_book/button"));
    }

    /** A linked mixer turning dirt into 250 mB of water, with dirt in the grid. */
    private static BreakTableMenu openWithFluidOnlyResult() {
        Host.setBlock(TABLE.east(), AllBlocks.MECHANICAL_MIXER.get());
        // The mixing recipe has no item result, only 250 mB of water, so the result slot has no
        // item to show.
        Host.addRecipe("create:mixing/water", new MixingRecipe(List.of(Ingredient.of(Items.DIRT)), List.of(), List.of(),
                List.of(new FluidStack(Fluids.WATER, 250))));
        BreakTableMenu menu = openTable();
        // Four dirt in grid slot 0 match the recipe, so the screen has a fluid result to draw.
        putInGrid(menu, 0, new ItemStack(Items.DIRT, 4));
        return menu;
    }

    @Test
    void fluidOnlyResultIsDrawnInTheResultSlotWithNameAndAmount() {
        openWithFluidOnlyResult();
        // The result slot is at gui left + 124, gui top + 35; rendering with the mouse 4 pixels
        // inside it also gives its tooltip.
        int x = screen().getGuiLeft() + 124;
        int y = screen().getGuiTop() + 35;
        GuiGraphics graphics = Host.render(x + 4, y + 4);
        GuiGraphics.Draw fluid = graphics.draws().stream().filter(draw -> "sprite".equals(draw.kind())
                && draw.texture().getPath().equals("block/water_still")).findFirst().orElseThrow();
        // The water sprite fills the slot 16 wide, drawn with the tint this colour value asserts.
        assertEquals(List.of(x, y, 16, 0xFF3F76E4), List.of(fluid.x(), fluid.y(), fluid.width(), fluid.color()));
        // The tooltip gives the fluid's name and its amount in millibuckets.
        assertTrue(tooltips(graphics).contains("Water\n250 mB"));
    }

    @Test
    void refusedFluidCraftFlashesTheFluidOutputSlotFromTheSecondTick() {
        openWithFluidOnlyResult();
        // No empty container anywhere: the craft is refused. Before the first tick this only sets
        // the pulse the screen starts from.
        Host.click(0, 0, ClickType.PICKUP);
        Host.tick();
        // After the first tick the slot shows no flash yet.
        assertFalse(flashing(Host.render(0, 0)));

        Host.click(0, 0, ClickType.PICKUP);
        Host.tick();
        // The second refused click does flash, seen after the next tick.
        assertTrue(flashing(Host.render(0, 0)));
        // After nineteen more ticks the flash is over.
        for (int tick = 0; tick < 19; tick++) {
            Host.tick();
        }
        assertFalse(flashing(Host.render(0, 0)));
    }

    private static boolean flashing(GuiGraphics graphics) {
        // The fluid output slot's fill starts at gui left + 123, gui top + 56; only its RGB part
        // is compared, so alpha may vary with the pulse.
        int x = screen().getGuiLeft() + 123;
        int y = screen().getGuiTop() + 56;
        return graphics.draws().stream().anyMatch(draw -> "fill".equals(draw.kind()) && draw.x() == x && draw.y() == y
                && (draw.color() & 0xFFFFFF) == 0xFF3333);
    }
}
