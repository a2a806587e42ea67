/*
 * Drives the mod end to end through Host. Each test starts the host, places a Break Table at
 * TABLE, right-clicks it, and then inspects the server menu, the client menu, the screen and the
 * Polymorph widget. Items enter the grid through putInGrid, and results are taken with Host.click
 * on slot 0. Linked storage is a chest placed east of the table before the table is opened, and
 * recipes are added with Host.addRecipe before opening too. The static helpers here are also
 * imported by the other test classes.
 */
package com.tordeto.create_break;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;
import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;
import com.tordeto.create_break.block.BlockRegistry;
import com.tordeto.create_break.client.screen.BreakTableScreen;
import com.tordeto.create_break.menu.BreakTableMenu;
import com.tordeto.create_break.menu.MenuRegistry;

import host.Host;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs C1-C4: the mod loads, its tab lists the table, right-clicking opens the menu and screen,
 * and crafting recipes are made from the grid and linked storage.
 */
class CoreJobsTest {
    /**
     * The table's position in every test; TABLE.east() and the other neighbours are where linked
     * chests and machines are placed.
     */
    static final BlockPos TABLE = new BlockPos(0, 0, 2);

    @BeforeEach
    void start() {
        // Every test needs the host running before it can place blocks, add recipes or open menus.
        Host.start();
    }

    /** Places the table, right-clicks it and returns the server menu. */
    static BreakTableMenu openTable() {
        // The table must stand before the right-click, since the click opens the menu through the
        // table's block entity.
        Host.setBlock(TABLE, BlockRegistry.BREAK_TABLE.get());
        Host.rightClick(TABLE);
        // If the click opened no BreakTableMenu, for instance because the table was not placed,
        // the player's container menu is something else and this cast throws ClassCastException.
        return (BreakTableMenu) Host.player().containerMenu;
    }

    static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    static void addSticksRecipe() {
        // A two-high column of oak planks giving four sticks, registered under the vanilla stick
        // id; several tests here and in other classes share it.
        Host.addRecipe("minecraft:stick", new ShapedRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('#', Ingredient.of(Items.OAK_PLANKS)), "#", "#"),
                new ItemStack(Items.STICK, 4)));
    }

    /** Puts a stack into grid slot 0..8 through the server menu, as a player would place it. */
    static void putInGrid(BreakTableMenu menu, int gridSlot, ItemStack stack) {
        // Grid slot n sits at menu index CRAFT_SLOT_START + n; with the layout checked below, the
        // centre slot 4 is menu slot 6.
        menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + gridSlot).set(stack);
        // Sending the changes is what lets the client menu, which some assertions read, see the
        // new grid and result.
        menu.broadcastChanges();
    }

    @Test
    void loadRegistersTheTableAndItsClientParts() {
        assertSame(BlockRegistry.BREAK_TABLE.get(), BuiltInRegistries.BLOCK.get(id("create_break:break_table")));
        BlockItem item = assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(id("create_break:break_table")));
        assertSame(BlockRegistry.BREAK_TABLE.get(), item.getBlock());
        // The block entity type has its own path, break_table_be, unlike the block and item.
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("create_break:break_table_be")));
        assertSame(MenuRegistry.BREAK_TABLE_MENU.get(), BuiltInRegistries.MENU.get(id("create_break:break_table_menu")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("create_break:create_break_tab")));
        // A screen factory for the menu type exists only if the client setup registered the
        // table's screen.
        assertTrue(MenuScreens.getScreenFactory(MenuRegistry.BREAK_TABLE_MENU.get()).isPresent());

        openTable();
        // The Polymorph widget factory registered at client setup gives the screen its widget.
        assertInstanceOf(PlayerRecipesWidget.class, PolymorphWidgets.getInstance().getCurrentWidget());
    }

    @Test
    void creativeTabListsTheTableWithTheTableAsIcon() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("create_break:create_break_tab"));
        // The tab is only filled by buildContents, which needs the level's enabled features and
        // registry access; false leaves out items meant for operators.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(
                Host.level().enabledFeatures(), false, Host.level().registryAccess()));

        // The tab must list exactly one item, the table's block item.
        assertEquals(List.of(BlockRegistry.BREAK_TABLE.get().asItem()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertSame(BlockRegistry.BREAK_TABLE.get().asItem(), tab.getIconItem().getItem());
        assertEquals("Create Break", tab.getDisplayName().getString());
    }

    @Test
    void rightClickOpensTheMenuOnBothSidesAndTheScreen() {
        BreakTableMenu menu = openTable();

        BreakTableMenu clientMenu = assertInstanceOf(BreakTableMenu.class, Host.clientPlayer().containerMenu);
        BreakTableScreen screen = assertInstanceOf(BreakTableScreen.class, Host.minecraft().screen);
        assertSame(clientMenu, screen.getMenu());
        assertEquals(menu.containerId, clientMenu.containerId);
        // 47 is 1 result slot, 1 fluid output slot, 9 grid slots and the player's 36 inventory
        // slots.
        assertEquals(47, clientMenu.slots.size());
        // Result 0, fluid output 1, grid 2..10, inventory 11..46 (hotbar last).
        assertEquals(0, menu.getSlot(BreakTableMenu.CRAFT_SLOT_START).getContainerSlot());
        assertSame(Host.player().getInventory(), menu.getSlot(BreakTableMenu.INV_SLOT_START).container);
        // The first inventory slot of the menu maps to player inventory slot 9, where the main
        // inventory begins after hotbar slots 0..8.
        assertEquals(9, menu.getSlot(BreakTableMenu.INV_SLOT_START).getContainerSlot());
        assertEquals(0, menu.getSlot(BreakTableMenu.HOTBAR_SLOT_START).getContainerSlot());

        // The client menu found the table through the position the server wrote: it stays valid
        // near the table and not once the table is gone.
        assertTrue(clientMenu.stillValid(Host.clientPlayer()));
        // Both copies are checked while the table stands and again after it is replaced with air,
        // so each copy's validity follows the block at TABLE.
        assertTrue(menu.stillValid(Host.player()));
        Host.setBlock(TABLE, Blocks.AIR);
        assertFalse(menu.stillValid(Host.player()));
        assertFalse(clientMenu.stillValid(Host.clientPlayer()));
    }

    @Test
    void craftsFromAnyGridLayoutAndLeavesRemainders() {
        addSticksRecipe();
        Host.addRecipe("minecraft:cake", new ShapelessRecipe("", CraftingBookCategory.MISC, new ItemStack(Items.CAKE),
                NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.MILK_BUCKET), Ingredient.of(Items.SUGAR),
                        Ingredient.of(Items.WHEAT))));
        BreakTableMenu menu = openTable();

        // The shaped recipe needs two planks one above the other; here they lie apart.
        putInGrid(menu, 2, new ItemStack(Items.OAK_PLANKS));
        // In the 3x3 grid slot 2 is the top right corner and slot 6 the bottom left, so the two
        // planks form no column, yet both sides must show four sticks.
        putInGrid(menu, 6, new ItemStack(Items.OAK_PLANKS));
        assertEquals(Items.STICK, menu.getSlot(0).getItem().getItem());
        assertEquals(4, Host.clientPlayer().containerMenu.getSlot(0).getItem().getCount());

        // Button 0 with PICKUP is a left click on slot 0, the result; taking it uses one plank
        // from each of grid slots 2 and 6.
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(4, menu.getCarried().getCount());
        assertTrue(menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + 2).getItem().isEmpty());
        assertTrue(menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + 6).getItem().isEmpty());
        assertTrue(menu.getSlot(0).getItem().isEmpty());

        // The sticks are cleared from the cursor, so the next left click can pick up the cake
        // rather than meet a different carried item.
        menu.setCarried(ItemStack.EMPTY);
        putInGrid(menu, 7, new ItemStack(Items.MILK_BUCKET));
        putInGrid(menu, 0, new ItemStack(Items.WHEAT));
        // Two sugar in one slot: the cake takes one, leaving the count of 1 checked below.
        putInGrid(menu, 4, new ItemStack(Items.SUGAR, 2));
        assertEquals(Items.CAKE, menu.getSlot(0).getItem().getItem());

        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(Items.CAKE, menu.getCarried().getItem());
        // The milk bucket's empty bucket stays where the milk bucket lay.
        assertEquals(Items.BUCKET, menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + 7).getItem().getItem());
        assertTrue(menu.getSlot(BreakTableMenu.CRAFT_SLOT_START).getItem().isEmpty());
        assertEquals(1, menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + 4).getItem().getCount());
    }

    @Test
    void craftsFromALinkedChestAndNotFromUnusedItems() {
        addSticksRecipe();
        // The chest east of the table is filled before opening; its two planks in slot 5 make the
        // stick recipe on their own while the grid is empty.
        Host.setBlock(TABLE.east(), Blocks.CHEST);
        BlockEntity chest = Host.level().getBlockEntity(TABLE.east());
        ((Container) chest).setItem(5, new ItemStack(Items.OAK_PLANKS, 2));
        BreakTableMenu menu = openTable();

        assertEquals(Items.STICK, menu.getSlot(0).getItem().getItem());
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(4, menu.getCarried().getCount());
        // Both planks came from the chest, which empties its slot 5.
        assertTrue(((Container) chest).getItem(5).isEmpty());

        menu.setCarried(ItemStack.EMPTY);
        // The chest is now empty, and no added recipe takes a diamond, so the result stays empty.
        putInGrid(menu, 0, new ItemStack(Items.DIAMOND));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void aStorageIngredientLeavesItsRemainderToThePlayerThenInItsEmptiedSlot() {
        TableCraftingTest.addShapeless("test:breath_bread", new ItemStack(Items.BREAD), Items.DRAGON_BREATH, Items.WHEAT);
        Host.setBlock(TABLE.east(), Blocks.CHEST);
        Container chest = (Container) Host.level().getBlockEntity(TABLE.east());
        chest.setItem(2, new ItemStack(Items.DRAGON_BREATH, 2));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.WHEAT, 2));

        // Dragon's breath leaves a glass bottle. The first craft takes one breath from chest slot
        // 2, which still holds another, so the bottle goes to the player.
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(1, Host.player().getInventory().countItem(Items.GLASS_BOTTLE));
        // The second craft empties chest slot 2, and this bottle goes into that slot; the bread
        // carried from both crafts stacks to 2.
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(2, menu.getCarried().getCount());
        assertEquals(Items.GLASS_BOTTLE, chest.getItem(2).getItem());
    }
}
