/*
 * Tests the break table menu's crafting through the Host harness: shift-click crafting into the
 * inventory, quick-move routing between inventory, grid and fluid slot, giving items back on
 * close, and smelting and brewing through linked machines and the storage beside them. Helpers
 * count what the player holds, total the experience orbs in the level, read grid slots relative to
 * CRAFT_SLOT_START and register shapeless or smelting recipes. A test places blocks, opens the
 * table, fills the grid with putInGrid, clicks slot 0, the result slot, and then checks the
 * inventory, grid, linked storage and experience.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.TABLE;
import static com.tordeto.create_break.CoreJobsTest.addSticksRecipe;
import static com.tordeto.create_break.CoreJobsTest.id;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.tordeto.create_break.menu.BreakTableMenu;

import host.Host;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs C5-C8: shift-click crafting, quick-move and closing, a linked furnace and a linked brewing
 * stand.
 */
class TableCraftingTest {
    /**
     * Menu index of the first grid slot; grid index 0 to 8 is added to it.
     */
    static final int GRID = BreakTableMenu.CRAFT_SLOT_START;

    @BeforeEach
    void start() {
        Host.start();
    }

    static int count(Item item) {
        // getContainerSize covers the main slots plus armour and offhand, so every stack of the
        // item the player holds is counted.
        Inventory inventory = Host.player().getInventory();
        int total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(item)) {
                total += inventory.getItem(slot).getCount();
            }
        }
        return total;
    }

    static int experience() {
        // Adds the value of every experience orb in the level, so orbs left by earlier crafts in a
        // test keep counting.
        return Host.level().getAllEntities().stream()
                .filter(entity -> entity instanceof ExperienceOrb)
                .mapToInt(entity -> ((ExperienceOrb) entity).getValue())
                .sum();
    }

    static Item gridItem(BreakTableMenu menu, int gridSlot) {
        // Grid index is 0 to 8 from the top left; it is shifted to a menu slot by GRID.
        return menu.getSlot(GRID + gridSlot).getItem().getItem();
    }

    static int gridCount(BreakTableMenu menu, int gridSlot) {
        return menu.getSlot(GRID + gridSlot).getItem().getCount();
    }

    /** Fills every inventory slot with full cobblestone stacks, then leaves the given slot free. */
    static void fillInventoryBut(int freeSlot, ItemStack inFreeSlot) {
        Inventory inventory = Host.player().getInventory();
        // INVENTORY_SIZE covers only the 36 main slots; armour and offhand are left as they were.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            inventory.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        }
        // Set after the loop, so the chosen slot holds the given stack rather than cobblestone.
        inventory.setItem(freeSlot, inFreeSlot);
    }

    static Container container(BlockPos pos, Block block) {
        Host.setBlock(pos, block);
        // The placed block must have a block entity that is a Container, or this cast fails.
        return (Container) Host.level().getBlockEntity(pos);
    }

    static void addShapeless(String id, ItemStack result, Item... inputs) {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        for (Item input : inputs) {
            // One ingredient per input item, in order; duplicates give a recipe needing that item
            // twice.
            ingredients.add(Ingredient.of(input));
        }
        Host.addRecipe(id, new ShapelessRecipe("", CraftingBookCategory.MISC, result, ingredients));
    }

    static void addSmelting(String id, Item input, Item result, float experience) {
        // 200 is the recipe's cooking time; the table's result here does not wait for it.
        Host.addRecipe(id, new SmeltingRecipe("", CookingBookCategory.MISC, Ingredient.of(input),
                new ItemStack(result), experience, 200));
    }

    static ItemStack potion(Holder<Potion> potion) {
        return PotionContents.createItemStack(Items.POTION, potion);
    }

    static Set<ResourceLocation> offeredRecipeIds() {
        // Ids of the recipes Polymorph lists as options for the server player, as a set so order
        // and duplicates do not matter.
        return PolymorphApi.getInstance().getPlayerRecipeData(Host.player()).getRecipesList().stream()
                .map(IRecipePair::getResourceLocation).collect(Collectors.toSet());
    }

    // C5

    @Test
    void shiftClickOnResultCraftsAllInputsIntoTheInventory() {
        // The sticks recipe takes the planks in grid slots 0 and 3, one above the other.
        addSticksRecipe();
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.OAK_PLANKS, 10));
        putInGrid(menu, 3, new ItemStack(Items.OAK_PLANKS, 10));

        // Ten crafts of four sticks each use up all twenty planks: 40 sticks.
        Host.click(0, 0, ClickType.QUICK_MOVE);

        assertEquals(40, count(Items.STICK));
        assertTrue(menu.getSlot(GRID).getItem().isEmpty());
        assertTrue(menu.getSlot(GRID + 3).getItem().isEmpty());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // Nothing is left in the result slot or on the cursor after the run.
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void shiftClickWithCraftingRemaindersCraftsStepByStep() {
        // Dragon's breath leaves a glass bottle behind as its crafting remainder, which forces the
        // one-craft-at-a-time path.
        addShapeless("test:breath_bread", new ItemStack(Items.BREAD), Items.DRAGON_BREATH, Items.WHEAT);
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.DRAGON_BREATH, 3));
        putInGrid(menu, 1, new ItemStack(Items.WHEAT, 4));

        Host.click(0, 0, ClickType.QUICK_MOVE);

        // The run stops when the breath is used up: the bottle left in its slot is no ingredient.
        assertEquals(3, count(Items.BREAD));
        // Each craft leaves a glass bottle: in the inventory while breath is left, the last in the grid.
        assertEquals(2, count(Items.GLASS_BOTTLE));
        assertSame(Items.GLASS_BOTTLE, gridItem(menu, 0));
        // Three breads used three of the four wheat, leaving one.
        assertEquals(1, gridCount(menu, 1));
    }

    @Test
    void shiftClickStopsWhenTheInventoryIsFullAndLeavesTheRestInTheGrid() {
        // Fast bulk path: room for 8 sticks is two crafts.
        addSticksRecipe();
        // Slot 0 holds 56 sticks in a stack of 64, so there is room for 8 sticks and every other
        // slot is full of cobblestone.
        fillInventoryBut(0, new ItemStack(Items.STICK, 56));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.OAK_PLANKS, 10));
        putInGrid(menu, 3, new ItemStack(Items.OAK_PLANKS, 10));

        Host.click(0, 0, ClickType.QUICK_MOVE);

        // Two crafts use 2 x 2 = 4 of the 20 planks, leaving 16 across the two slots.
        assertEquals(64, count(Items.STICK));
        assertEquals(16, gridCount(menu, 0) + gridCount(menu, 3));
        // With planks left, the result slot still shows sticks.
        assertSame(Items.STICK, menu.getSlot(0).getItem().getItem());

        // Step path (a result that does not stack): room for one cake.
        menu.getSlot(GRID).set(ItemStack.EMPTY);
        menu.getSlot(GRID + 3).set(ItemStack.EMPTY);
        addShapeless("test:cake", new ItemStack(Items.CAKE), Items.SUGAR, Items.WHEAT);
        // Slot 1 is emptied to give room for exactly one cake.
        Host.player().getInventory().setItem(1, ItemStack.EMPTY);
        putInGrid(menu, 4, new ItemStack(Items.SUGAR, 3));
        // Three sugar and three wheat could make three cakes, but only one fits, so two of each
        // stay in the grid.
        putInGrid(menu, 5, new ItemStack(Items.WHEAT, 3));

        Host.click(0, 0, ClickType.QUICK_MOVE);

        assertEquals(1, count(Items.CAKE));
        assertEquals(2, gridCount(menu, 4));
        assertEquals(2, gridCount(menu, 5));
    }

    // C6

    @Test
    void shiftClickMovesStacksBetweenInventoryGridAndFluidSlot() {
        BreakTableMenu menu = openTable();
        Host.give(new ItemStack(Items.OAK_PLANKS, 5));
        // Inventory to grid first.
        Host.click(BreakTableMenu.HOTBAR_SLOT_START, 0, ClickType.QUICK_MOVE);
        assertEquals(5, gridCount(menu, 0));
        assertEquals(0, count(Items.OAK_PLANKS));
        // Grid back to the inventory.
        Host.click(GRID, 0, ClickType.QUICK_MOVE);
        assertEquals(5, count(Items.OAK_PLANKS));
        assertTrue(menu.getSlot(GRID).getItem().isEmpty());

        // With every grid slot full of 64 diamonds, nothing from the inventory fits in the grid.
        for (int slot = 0; slot < 9; slot++) {
            putInGrid(menu, slot, new ItemStack(Items.DIAMOND, 64));
        }
        Host.player().getInventory().clearContent();
        // Stick in hotbar 0, tanks in hotbar 1 and 2, flint in main slot 9; everything else is
        // empty.
        Host.player().getInventory().setItem(0, new ItemStack(Items.STICK));
        Host.player().getInventory().setItem(1, new ItemStack(Host.tank()));
        Host.player().getInventory().setItem(2, new ItemStack(Host.tank()));
        Host.player().getInventory().setItem(9, new ItemStack(Items.FLINT));
        // With the grid full: other items never go to the fluid slot, but from the hotbar to the main inventory.
        Host.click(BreakTableMenu.HOTBAR_SLOT_START, 0, ClickType.QUICK_MOVE);
        // Slot 9 holds flint, so the stick goes to slot 10, the next free main slot.
        assertSame(Items.STICK, Host.player().getInventory().getItem(10).getItem());
        // A fluid container goes to the empty fluid output slot, once it is taken to the main inventory.
        Host.click(BreakTableMenu.HOTBAR_SLOT_START + 1, 0, ClickType.QUICK_MOVE);
        assertSame(Host.tank(), menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem().getItem());
        // With the fluid slot taken, the second tank goes to the inventory instead: slot 11, after
        // the stick in 10.
        Host.click(BreakTableMenu.HOTBAR_SLOT_START + 2, 0, ClickType.QUICK_MOVE);
        assertSame(Host.tank(), Host.player().getInventory().getItem(11).getItem());
        // Main inventory to hotbar.
        Host.click(BreakTableMenu.INV_SLOT_START, 0, ClickType.QUICK_MOVE);
        // Flint from main slot 9 goes to hotbar slot 0, freed when the stick moved.
        assertSame(Items.FLINT, Host.player().getInventory().getItem(0).getItem());
        // Fluid slot back to the inventory.
        Host.click(BreakTableMenu.FLUID_OUTPUT_SLOT, 0, ClickType.QUICK_MOVE);
        assertTrue(menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem().isEmpty());
        // The tank goes back to main slot 9, freed when the flint moved.
        assertSame(Host.tank(), Host.player().getInventory().getItem(9).getItem());
    }

    @Test
    void doubleClickCollectingNeverTakesTheResult() {
        addSticksRecipe();
        BreakTableMenu menu = openTable();
        // One plank in each of slots 0 and 3 is one craft, which the result slot shows as four
        // sticks.
        putInGrid(menu, 0, new ItemStack(Items.OAK_PLANKS));
        putInGrid(menu, 3, new ItemStack(Items.OAK_PLANKS));
        Host.give(new ItemStack(Items.STICK, 3));
        menu.setCarried(new ItemStack(Items.STICK));

        // A double click collects the three matching sticks from the inventory onto the one
        // carried, but leaves the result slot's sticks alone.
        Host.click(BreakTableMenu.INV_SLOT_START, 0, ClickType.PICKUP_ALL);

        assertEquals(4, menu.getCarried().getCount());
        assertEquals(4, menu.getSlot(0).getItem().getCount());
        // The plank is still there, so no craft happened during the collect.
        assertEquals(1, gridCount(menu, 0));
    }

    @Test
    void closingGivesGridAndFluidSlotBack() {
        BreakTableMenu menu = openTable();
        putInGrid(menu, 4, new ItemStack(Items.OAK_PLANKS, 7));
        // The fluid output slot gets a tank directly, not through a click.
        menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).set(new ItemStack(Host.tank()));

        Host.closeMenu();

        // Closing puts the player back in their own inventory menu.
        assertSame(Host.player().inventoryMenu, Host.player().containerMenu);
        assertEquals(7, count(Items.OAK_PLANKS));
        // The grid's planks and the fluid slot's tank both come back to the inventory.
        assertEquals(1, count(Host.tank()));
        assertTrue(menu.getSlot(GRID + 4).getItem().isEmpty());
        assertTrue(menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem().isEmpty());
    }

    // C7

    @Test
    void linkedFurnaceSmeltsFromTheGridAndAwardsExperience() {
        addSmelting("test:iron", Items.RAW_IRON, Items.IRON_INGOT, 1.0F);
        Host.setBlock(TABLE.east(), Blocks.FURNACE);
        BreakTableMenu menu = openTable();
        // Two raw iron in the centre slot; one craft smelts only one.
        putInGrid(menu, 4, new ItemStack(Items.RAW_IRON, 2));
        assertSame(Items.IRON_INGOT, menu.getSlot(0).getItem().getItem());

        Host.click(0, 0, ClickType.PICKUP);

        assertSame(Items.IRON_INGOT, menu.getCarried().getItem());
        assertEquals(1, gridCount(menu, 4));
        // Recipe experience 1.0 on one smelt gives orbs worth 1 in total.
        assertEquals(1, experience());
        // Every entity in the level, the orbs included, sits at the player's position.
        assertTrue(Host.level().getAllEntities().stream().allMatch(orb -> orb.position().equals(Host.player().position())));
    }

    @Test
    void furnaceLinkedThroughAnotherBlockSmeltsFromStorageNextToIt() {
        addSmelting("test:iron", Items.RAW_IRON, Items.IRON_INGOT, 1.0F);
        addSmelting("test:glass", Items.SAND, Items.GLASS, 0.0F);
        Host.setBlock(TABLE.west(), Blocks.BREWING_STAND);
        // The furnace touches only the brewing stand, which links it to the table.
        Host.setBlock(TABLE.west().west(), Blocks.FURNACE);
        // The barrel is beside the furnace, not the table, yet its raw iron and sand count as
        // inputs.
        Container barrel = container(TABLE.west().west().north(), Blocks.BARREL);
        barrel.setItem(3, new ItemStack(Items.RAW_IRON, 3));
        barrel.setItem(4, new ItemStack(Items.SAND, 2));
        BreakTableMenu menu = openTable();
        // Each smelting recipe is its own option.
        assertEquals(Set.of(id("test:iron"), id("test:glass")), offeredRecipeIds());

        // The iron recipe is selected first so the shift-click smelts iron rather than glass.
        PolymorphApi.getInstance().getNetwork().sendPlayerRecipeSelectionC2S(id("test:iron"));
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(3, count(Items.IRON_INGOT));
        assertTrue(barrel.getItem(3).isEmpty());
        // Three raw iron smelt into three ingots at 1.0 experience each: 3 in total.
        assertEquals(3, experience());

        // A recipe without experience gives none.
        Host.click(0, 0, ClickType.PICKUP);
        assertSame(Items.GLASS, menu.getCarried().getItem());
        // One of the two sand is used.
        assertEquals(1, barrel.getItem(4).getCount());
        // Glass has 0.0 experience, so the total stays at 3.
        assertEquals(3, experience());
    }

    @Test
    void unlinkedFurnaceOrUnsmeltableItemOffersNothing() {
        addSmelting("test:iron", Items.RAW_IRON, Items.IRON_INGOT, 1.0F);
        Host.setBlock(TABLE.east(), Blocks.STONE);
        // Stone between the table and the furnace does not link it.
        Host.setBlock(TABLE.east().east(), Blocks.FURNACE);
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.RAW_IRON));
        assertTrue(menu.getSlot(0).getItem().isEmpty());

        Host.setBlock(TABLE.east(), Blocks.FURNACE);
        // A diamond has no smelting recipe, so even the linked furnace gives no result.
        putInGrid(menu, 0, new ItemStack(Items.DIAMOND));
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        putInGrid(menu, 0, new ItemStack(Items.RAW_IRON));
        // Raw iron with the now linked furnace gives an ingot.
        assertSame(Items.IRON_INGOT, menu.getSlot(0).getItem().getItem());
    }

    @Test
    void theScanStopsInsteadOfWalkingALongWaterChannelToItsEnd() {
        addSmelting("test:iron", Items.RAW_IRON, Items.IRON_INGOT, 1.0F);
        for (int x = 1; x <= 600; x++) {
            // Six hundred water blocks lie between the table and the furnace placed at the end.
            Host.setBlock(TABLE.offset(x, 0, 0), Blocks.WATER);
        }
        Host.setBlock(TABLE.offset(601, 0, 0), Blocks.FURNACE);
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.RAW_IRON));
        // No result: the furnace past the channel is not found.
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    // C8

    @Test
    void linkedBrewingStandBrewsFromGridAndStorage() {
        // The brewing stand touches the table; the chest on another side holds the two nether
        // wart.
        Host.setBlock(TABLE.south(), Blocks.BREWING_STAND);
        Container chest = container(TABLE.east(), Blocks.CHEST);
        chest.setItem(0, new ItemStack(Items.NETHER_WART, 2));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, potion(Potions.WATER));
        // Water with nether wart from the chest brews an awkward potion.
        assertTrue(menu.getSlot(0).getItem().get(DataComponents.POTION_CONTENTS)
                .is(Potions.AWKWARD));

        Host.click(0, 0, ClickType.PICKUP);

        assertTrue(menu.getCarried().get(DataComponents.POTION_CONTENTS)
                .is(Potions.AWKWARD));
        // The water bottle leaves the grid and one nether wart leaves the chest.
        assertTrue(menu.getSlot(GRID).getItem().isEmpty());
        assertEquals(1, chest.getItem(0).getCount());
    }

    @Test
    void onlyPairsThatReallyBrewAreOffered() {
        Host.setBlock(TABLE.south(), Blocks.BREWING_STAND);
        BreakTableMenu menu = openTable();
        // Glowstone brews water only; with an awkward potion the mix gives the potion back.
        putInGrid(menu, 0, potion(Potions.AWKWARD));
        putInGrid(menu, 1, new ItemStack(Items.GLOWSTONE_DUST));
        putInGrid(menu, 2, new ItemStack(Items.DIAMOND));
        // With no working pair the result slot is empty and Polymorph lists no options.
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(offeredRecipeIds().isEmpty());
        Host.click(0, 0, ClickType.PICKUP);
        // Neither a pickup nor a shift-click on the empty result takes anything from the grid or
        // puts anything on the cursor.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(1, gridCount(menu, 0));
        assertEquals(1, gridCount(menu, 1));
        assertTrue(menu.getCarried().isEmpty());

        // Water mixes with glowstone and with redstone: two options.
        putInGrid(menu, 3, potion(Potions.WATER));
        putInGrid(menu, 4, new ItemStack(Items.REDSTONE));
        assertEquals(2, offeredRecipeIds().size());
    }
}
