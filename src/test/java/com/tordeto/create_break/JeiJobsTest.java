/*
 * Tests how the break table works with JEI: a recipe transfer moves items from the inventory into
 * the grid and makes the transferred recipe the table's result until its items are back in place,
 * while check-only or failed transfers move and remember nothing. Further tests check that the
 * break table's item is the single catalyst of each listed crafting, cooking, brewing and Create
 * category, and that the arrow is a crafting click area. They also check that the open side panel
 * is reported to JEI as an area to keep clear, and that category icons depend on JEI's runtime.
 * Each test starts with Host.start and opens the table through CoreJobsTest.openTable.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.addSticksRecipe;
import static com.tordeto.create_break.CoreJobsTest.id;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static com.tordeto.create_break.TableCraftingTest.addShapeless;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.tordeto.create_break.block.BlockRegistry;
import com.tordeto.create_break.client.screen.BreakTableScreen;
import com.tordeto.create_break.jei.BreakTableJeiPlugin;
import com.tordeto.create_break.menu.BreakTableMenu;

import host.Host;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.Jei;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job C12: JEI's "+" transfer into the grid and the remembered recipe, the table as catalyst, the
 * arrow click area, the panel kept clear of JEI and the category icons.
 */
class JeiJobsTest {
    @BeforeEach
    void start() {
        Host.start();
    }

    /**
     * Two planks make sticks (shaped) and, shapeless, a crafting table; the table lists the
     * crafting table first, so only a remembered transfer puts the sticks in the result slot.
     */
    @SuppressWarnings("unchecked")
    private static RecipeHolder<CraftingRecipe> sticksAndTableRecipes() {
        // Ingredient.EMPTY is NonNullList.of's default element, not an ingredient, so the crafting
        // table recipe takes exactly two planks.
        addSticksRecipe();
        Host.addRecipe("test:table", new ShapelessRecipe("", CraftingBookCategory.MISC, new ItemStack(Items.CRAFTING_TABLE),
                NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.OAK_PLANKS), Ingredient.of(Items.OAK_PLANKS))));
        RecipeManager manager = Host.level().getRecipeManager();
        // The unchecked cast holds because the sticks recipe is registered as a crafting recipe.
        return (RecipeHolder<CraftingRecipe>) manager.byKey(id("minecraft:stick")).orElseThrow();
    }

    private static IRecipeTransferError transfer(RecipeHolder<CraftingRecipe> recipe, boolean doTransfer) {
        // Null means success, and doTransfer false only checks. The third argument is false here,
        // for a single set, whereas the several-sets test passes true and gets ten.
        return Jei.get().transfer(RecipeTypes.CRAFTING, recipe, false, doTransfer);
    }

    private static ItemStack grid(BreakTableMenu menu, int gridSlot) {
        return menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + gridSlot).getItem();
    }

    @Test
    void transferFillsTheGridAndTheTransferredRecipeBecomesTheResult() {
        RecipeHolder<CraftingRecipe> sticks = sticksAndTableRecipes();
        BreakTableMenu menu = openTable();
        Host.give(new ItemStack(Items.OAK_PLANKS, 2));

        // Null means the transfer succeeded.
        assertNull(transfer(sticks, true));

        // The shaped recipe is one wide: its planks go to grid slots 0 and 3 (menu slots 2 and 5).
        assertEquals(Items.OAK_PLANKS, grid(menu, 0).getItem());
        assertEquals(Items.OAK_PLANKS, grid(menu, 3).getItem());
        // Both planks left the inventory.
        assertEquals(0, Host.player().getInventory().countItem(Items.OAK_PLANKS));
        assertEquals(Items.STICK, menu.getSlot(0).getItem().getItem());
        // The stick result must also reach the client's menu.
        assertEquals(Items.STICK, Host.clientPlayer().containerMenu.getSlot(0).getItem().getItem());
    }

    @Test
    void transferOntoAGridThatAlreadyMatchesKeepsTheRecipeUntilTheItemsAreBack() {
        RecipeHolder<CraftingRecipe> sticks = sticksAndTableRecipes();
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.OAK_PLANKS));
        putInGrid(menu, 1, new ItemStack(Items.OAK_PLANKS));
        // Two planks side by side match only the shapeless crafting table recipe.
        assertEquals(Items.CRAFTING_TABLE, menu.getSlot(0).getItem().getItem());

        // The id matches when it arrives, and must still be remembered while JEI empties and
        // refills the grid.
        assertNull(transfer(sticks, true));
        assertEquals(Items.OAK_PLANKS, grid(menu, 0).getItem());
        assertEquals(Items.OAK_PLANKS, grid(menu, 3).getItem());
        // The sticks shape is vertical, so the plank in slot 1 moves to slot 3.
        assertTrue(grid(menu, 1).isEmpty());
        assertEquals(Items.STICK, menu.getSlot(0).getItem().getItem());

        // Once the items are back it is let go: a later Polymorph choice stays.
        PolymorphApi.getInstance().getNetwork().sendPlayerRecipeSelectionC2S(id("test:table"));
        // With planks at 0 and 3 both recipes match, so this shows that the Polymorph choice now
        // wins over the transfer.
        assertEquals(Items.CRAFTING_TABLE, menu.getSlot(0).getItem().getItem());
    }

    @Test
    @SuppressWarnings("unchecked")
    void transferOntoAGridFilledWithSeveralSetsSelectsTheTransferredRecipe() {
        addShapeless("test:a_campfire", new ItemStack(Items.CAMPFIRE), Items.STICK, Items.COAL);
        addShapeless("test:b_powder", new ItemStack(Items.GUNPOWDER, 2), Items.STICK, Items.COAL);
        RecipeManager manager = Host.level().getRecipeManager();
        BreakTableMenu menu = openTable();
        Host.give(new ItemStack(Items.STICK, 10));
        Host.give(new ItemStack(Items.COAL, 10));

        // Passing true as the third argument fills as many sets as the inventory holds, ten of
        // each, so grid slot 0 holds 10 sticks.
        assertNull(Jei.get().transfer(RecipeTypes.CRAFTING,
                (RecipeHolder<CraftingRecipe>) manager.byKey(id("test:a_campfire")).orElseThrow(), true, true));
        assertEquals(10, grid(menu, 0).getCount());
        // The items are taken partly from the grid itself before it is emptied and refilled.
        assertNull(transfer((RecipeHolder<CraftingRecipe>) manager.byKey(id("test:b_powder")).orElseThrow(), true));
        // The single-set transfer leaves one stick in slot 0 and makes gunpowder the result.
        assertEquals(1, grid(menu, 0).getCount());
        assertEquals(Items.GUNPOWDER, menu.getSlot(0).getItem().getItem());
    }

    @Test
    void checkOnlyAndFailedTransfersRememberAndMoveNothing() {
        RecipeHolder<CraftingRecipe> sticks = sticksAndTableRecipes();
        BreakTableMenu menu = openTable();
        Host.give(new ItemStack(Items.OAK_PLANKS));

        // One plank is not enough for the two that sticks need.
        IRecipeTransferError missing = transfer(sticks, true);
        assertNotNull(missing);
        // A USER_FACING error, with the plank left in the inventory and the grid untouched.
        assertEquals(IRecipeTransferError.Type.USER_FACING, missing.getType());
        assertEquals(1, Host.player().getInventory().countItem(Items.OAK_PLANKS));
        assertTrue(grid(menu, 0).isEmpty());

        Host.give(new ItemStack(Items.OAK_PLANKS));
        // With doTransfer false the check succeeds, yet nothing moves.
        assertNull(transfer(sticks, false));
        assertTrue(grid(menu, 0).isEmpty());
        assertEquals(2, Host.player().getInventory().countItem(Items.OAK_PLANKS));

        // Neither call left a remembered recipe behind: planks laid by hand give the crafting table.
        putInGrid(menu, 0, new ItemStack(Items.OAK_PLANKS));
        putInGrid(menu, 3, new ItemStack(Items.OAK_PLANKS));
        // Without a remembered transfer the table lists the crafting table first, as it does for
        // hand-laid planks.
        assertEquals(Items.CRAFTING_TABLE, menu.getSlot(0).getItem().getItem());
    }

    @Test
    void theTableIsACatalystForCraftingSmeltingBrewingAndCreate() {
        Jei jei = Jei.get();
        List<String> categories = List.of("minecraft:crafting", "minecraft:furnace", "minecraft:brewing",
                "create:milling", "create:crushing", "create:pressing", "create:fan_washing", "create:fan_smoking",
                "create:fan_blasting", "create:fan_haunting", "create:mixing", "create:automatic_shapeless",
                "create:automatic_brewing", "create:packing", "create:automatic_packing", "create:sawing",
                "create:block_cutting", "create:sandpaper_polishing", "create:item_application", "create:deploying",
                "create:spout_filling", "create:automatic_shaped", "create:mechanical_crafting", "create:sequenced_assembly");
        for (String category : categories) {
            List<ItemStack> catalysts = jei.getRecipeCatalysts(id(category));
            // Each category must have exactly one catalyst, the break table's item; the category
            // id serves as the assertion message.
            assertEquals(1, catalysts.size(), category);
            assertSame(BlockRegistry.BREAK_TABLE.get().asItem(), catalysts.get(0).getItem(), category);
        }
        // The total must equal the list's 24 entries, so no further category is expected.
        assertEquals(categories.size(), jei.getRecipeCatalysts().size());
    }

    @Test
    void theArrowIsACraftingClickAreaAndTheOpenPanelIsKeptClear() {
        openTable();
        BreakTableScreen screen = (BreakTableScreen) Host.minecraft().screen;
        Jei jei = Jei.get();
        int left = screen.getGuiLeft();
        int top = screen.getGuiTop();

        // The click area starts exactly at (88, 32) from the screen's corner: one pixel further
        // left or up gives nothing.
        assertEquals(List.of(RecipeTypes.CRAFTING), jei.getClickAreaRecipeTypes(screen, left + 88, top + 32));
        assertEquals(List.of(), jei.getClickAreaRecipeTypes(screen, left + 87, top + 32));
        assertEquals(List.of(), jei.getClickAreaRecipeTypes(screen, left + 88, top + 31));

        // With the panel closed, JEI is given no extra area to avoid.
        assertEquals(List.of(), jei.getGuiExtraAreas(screen));
        // The tab just right of the screen opens the panel.
        Host.mouseClick(left + screen.getXSize() + 5, top + 12, 0);
        List<Rect2i> areas = jei.getGuiExtraAreas(screen);
        // The open panel is a single 132 × 160 area that ends within the screen width.
        assertEquals(1, areas.size());
        assertEquals(132, areas.get(0).getWidth());
        assertEquals(160, areas.get(0).getHeight());
        assertTrue(areas.get(0).getX() + 132 <= screen.width);
        // Clicking the tab again closes the panel, and the area goes away.
        Host.mouseClick(left + screen.getXSize() + 5, top + 12, 0);
        assertEquals(List.of(), jei.getGuiExtraAreas(screen));
    }

    @Test
    void categoryIconsComeFromJeiOnlyWhileItsRuntimeIsAvailable() {
        // With JEI's runtime stopped no icon is available, so an empty result is expected rather
        // than a failure.
        Jei.stop();
        assertTrue(BreakTableJeiPlugin.getRecipeCategoryIcon(id("minecraft:furnace")).isEmpty());
    }
}
