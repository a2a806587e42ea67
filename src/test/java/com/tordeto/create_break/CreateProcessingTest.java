/*
 * Tests that Create machines placed beside the break table turn its grid and a neighbouring chest
 * into recipe options, which Polymorph lists and the player takes by clicking. Each test places a
 * machine at MACHINE, registers recipes through Host.addRecipe, opens the table and lays items in
 * the grid. The helpers then read Polymorph's option list, choose an option by its output, click
 * for the result and check the inventory, grid, chest and fluid output slot. Item results go to
 * the cursor and extra outputs go to the inventory. Fluid results go to the fluid output slot, or
 * to storage once that slot is full, and are refused when neither has room.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.TABLE;
import static com.tordeto.create_break.CoreJobsTest.id;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.potion.PotionFluid;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.fan.processing.HauntingRecipe;
import com.simibubi.create.content.kinetics.fan.processing.SplashingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.mixer.CompactingRecipe;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.tordeto.create_break.menu.BreakTableMenu;

import host.Host;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs K1-K6 (millstone, crushing wheel, encased fan, spout, mixer, basin) and C9 (fluid results,
 * through the mixer): each machine linked next to the table offers its recipes, each its own option.
 */
class CreateProcessingTest {
    /**
     * Every test puts its machine on this block beside the table, and fan catalysts are placed
     * relative to it; the chest from chest() sits on the opposite side, east of the table.
     */
    static final BlockPos MACHINE = TABLE.west();

    /**
     * Runs before every test; each test then sets up its own blocks and recipes.
     */
    @BeforeEach
    void start() {
        Host.start();
    }

    /**
     * Places a chest east of the table and returns its block entity, so a test can stock items the
     * table draws on as storage; tests later read the same position to check that the chest was
     * emptied.
     */
    static Container chest() {
        Host.setBlock(TABLE.east(), Blocks.CHEST);
        return (Container) Host.level().getBlockEntity(TABLE.east());
    }

    /**
     * Builds one Create output where chance is the roll probability: outputs at chance 1 are
     * expected on every craft and at chance 0 on none, as the millstone test checks with the gold
     * nugget.
     */
    static ProcessingOutput out(Item item, int count, float chance) {
        return new ProcessingOutput(new ItemStack(item, count), chance);
    }

    /**
     * Returns the host's tank item filled with amount mB of the fluid; tests lay it in the grid as
     * a fluid source and read it back with fluidIn.
     */
    static ItemStack tank(Fluid fluid, int amount) {
        return Host.tank().filled(new FluidStack(fluid, amount));
    }

    /**
     * Gives FluidStack.EMPTY instead of an empty Optional, so callers can call getAmount or
     * isEmpty on the result directly.
     */
    static FluidStack fluidIn(ItemStack container) {
        return FluidUtil.getFluidContained(container).orElse(FluidStack.EMPTY);
    }

    /**
     * Turns a 0-based grid index into a menu slot by offsetting from CRAFT_SLOT_START, so grid
     * index 4 is menu slot CRAFT_SLOT_START + 4.
     */
    static ItemStack grid(BreakTableMenu menu, int slot) {
        return menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + slot).getItem();
    }

    /** The outputs of the options Polymorph lists for the player. */
    static List<Item> optionOutputs() {
        // Sorting by toString makes the comparison independent of listing order; duplicates are
        // kept, so two recipes with the same output appear twice.
        return PolymorphApi.getInstance().getPlayerRecipeData(Host.player()).getRecipesList().stream()
                .map(pair -> pair.getOutput().getItem()).sorted(Comparator.comparing(Item::toString)).toList();
    }

    /**
     * Sorts the expected items exactly as optionOutputs does, so assertEquals compares contents
     * rather than order.
     */
    static List<Item> items(Item... items) {
        return Stream.of(items).sorted(Comparator.comparing(Item::toString)).toList();
    }

    /** Chooses the listed option with this output through Polymorph's selection call, as its widget does. */
    static void select(Item output) {
        // Takes the first listed pair whose output matches and throws if there is none, so a test
        // fails at once when the expected option is missing; with two options of one output only
        // the first can be chosen this way.
        IRecipePair pair = PolymorphApi.getInstance().getPlayerRecipeData(Host.player()).getRecipesList().stream()
                .filter(p -> p.getOutput().is(output)).findFirst().orElseThrow();
        PolymorphApi.getInstance().getNetwork().sendPlayerRecipeSelectionC2S(pair.getResourceLocation());
    }

    /** Chooses the option with this output and takes the result by a click. */
    static ItemStack take(BreakTableMenu menu, Item output) {
        select(output);
        // The cursor is cleared first so that getCarried afterwards holds only what this click
        // produced; whatever was carried before is discarded, not returned to the inventory.
        menu.setCarried(ItemStack.EMPTY);
        // A PICKUP click crafts one set, and the crafted stack lands on the cursor.
        Host.click(0, 0, ClickType.PICKUP);
        return menu.getCarried();
    }

    /**
     * Sums counts across every main inventory stack, so a result split over several stacks still
     * adds up.
     */
    static int inInventory(Item item) {
        return Host.player().getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Reads the client's menu, so this checks what was synchronised to the client, and keeps each
     * category id once as a string.
     */
    static Set<String> linkedCategories() {
        return ((BreakTableMenu) Host.clientPlayer().containerMenu).getLinkedRecipeDisplays().stream()
                .map(display -> display.categoryId().toString()).collect(Collectors.toSet());
    }

    @Test
    void millstoneMillsWithTheFirstOutputAsResultAndRollsTheRest() {
        Host.setBlock(MACHINE, AllBlocks.MILLSTONE.get());
        // Gravel mills into flint, the first output and so the result, plus two iron nuggets at
        // chance 1 and a gold nugget at chance 0.
        Host.addRecipe("create:milling/gravel", new MillingRecipe(List.of(Ingredient.of(Items.GRAVEL)), List.of(
                out(Items.FLINT, 1, 1), out(Items.IRON_NUGGET, 2, 1), out(Items.GOLD_NUGGET, 1, 0))));
        Host.addRecipe("create:milling/sand", new MillingRecipe(List.of(Ingredient.of(Items.SAND)),
                List.of(out(Items.GLASS, 1, 1))));
        // Sand is only in the chest, so a glass option shows that the table also uses neighbouring
        // storage.
        chest().setItem(3, new ItemStack(Items.SAND));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 4, new ItemStack(Items.GRAVEL, 3));

        // Only the first output of each recipe is listed: flint for gravel and glass for sand.
        assertEquals(items(Items.FLINT, Items.GLASS), optionOutputs());
        assertTrue(linkedCategories().contains("create:milling"));
        assertEquals(Items.FLINT, take(menu, Items.FLINT).getItem());
        // One take uses one gravel, 3 to 2, and sends the bonus nuggets straight to the inventory
        // rather than to the cursor.
        assertEquals(2, grid(menu, 4).getCount());
        assertEquals(2, inInventory(Items.IRON_NUGGET));
        assertEquals(0, inInventory(Items.GOLD_NUGGET));

        // Shift-click crafts the rest at once; the bonus is rolled for every crafted item.
        menu.setCarried(ItemStack.EMPTY);
        // Trace: the two gravel left craft two flint into the inventory, since the first flint was
        // discarded from the cursor, and the nuggets go 2 + 2 × 2 = 6.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(2, inInventory(Items.FLINT));
        assertEquals(6, inInventory(Items.IRON_NUGGET));
        assertEquals(Items.GLASS, take(menu, Items.GLASS).getItem());
        // The glass take used the chest's only sand, leaving the chest empty.
        assertTrue(((Container) Host.level().getBlockEntity(TABLE.east())).isEmpty());
    }

    @Test
    void crushingWheelCrushesAndMillsOnlyWhatHasNoCrushingRecipe() {
        Host.setBlock(MACHINE, AllBlocks.CRUSHING_WHEEL.get());
        Host.addRecipe("create:crushing/gravel", new CrushingRecipe(List.of(Ingredient.of(Items.GRAVEL)),
                List.of(out(Items.FLINT, 1, 1), out(Items.IRON_NUGGET, 1, 1))));
        Host.addRecipe("create:crushing/iron_ore", new CrushingRecipe(List.of(Ingredient.of(Items.IRON_ORE)),
                List.of(out(Items.RAW_IRON, 1, 1))));
        // This milling recipe competes with the crushing recipe above for the same gravel.
        Host.addRecipe("create:milling/gravel", new MillingRecipe(List.of(Ingredient.of(Items.GRAVEL)),
                List.of(out(Items.SAND, 1, 1))));
        Host.addRecipe("create:milling/cobblestone", new MillingRecipe(List.of(Ingredient.of(Items.COBBLESTONE)),
                List.of(out(Items.GRAVEL, 1, 1))));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.GRAVEL));
        putInGrid(menu, 1, new ItemStack(Items.COBBLESTONE));
        putInGrid(menu, 2, new ItemStack(Items.IRON_ORE));

        // One option per grid item, and no sand: for gravel the crushing recipe is offered instead
        // of milling, while cobblestone, which only mills, still offers gravel.
        assertEquals(items(Items.FLINT, Items.GRAVEL, Items.RAW_IRON), optionOutputs());
        assertTrue(linkedCategories().contains("create:crushing"));
        assertEquals(Items.FLINT, take(menu, Items.FLINT).getItem());
        assertEquals(1, inInventory(Items.IRON_NUGGET));
        assertEquals(Items.GRAVEL, take(menu, Items.GRAVEL).getItem());
        // The gravel take consumed the cobblestone in grid slot 1.
        assertTrue(grid(menu, 1).isEmpty());
    }

    @Test
    void fanProcessesByItsCatalysts() {
        Host.setBlock(MACHINE, AllBlocks.ENCASED_FAN.get());
        // Each catalyst sits beside the fan: water for washing, lava for blasting, fire for
        // smoking and a soul campfire in its default lit state for haunting.
        Host.setBlock(MACHINE.west(), Blocks.WATER);
        Host.setBlock(MACHINE.above(), Blocks.LAVA);
        Host.setBlock(MACHINE.north(), Blocks.FIRE);
        Host.setBlock(MACHINE.south(), Blocks.SOUL_CAMPFIRE);
        Host.addRecipe("create:splashing/gravel", new SplashingRecipe(List.of(Ingredient.of(Items.GRAVEL)),
                List.of(out(Items.FLINT, 1, 1), out(Items.IRON_NUGGET, 1, 1))));
        Host.addRecipe("create:haunting/cobblestone", new HauntingRecipe(List.of(Ingredient.of(Items.COBBLESTONE)),
                List.of(out(Items.STONE, 1, 1))));
        // Raw iron smelts and iron ore blasts, so both kinds of cooking recipe are expected under
        // fan blasting; the sand smelting recipe is registered as well, yet glass must not appear
        // among the options.
        Host.addRecipe("minecraft:iron_ingot", cooking(true, Items.RAW_IRON, Items.IRON_INGOT));
        Host.addRecipe("minecraft:iron_ingot_from_ore", cooking(false, Items.IRON_ORE, Items.IRON_INGOT));
        Host.addRecipe("minecraft:glass_manual_only", cooking(true, Items.SAND, Items.GLASS));
        Host.addRecipe("minecraft:bread", new SmokingRecipe("", CookingBookCategory.FOOD, Ingredient.of(Items.WHEAT),
                new ItemStack(Items.BREAD), 0, 100));
        BreakTableMenu menu = openTable();
        List<Item> inputs = List.of(Items.GRAVEL, Items.COBBLESTONE, Items.RAW_IRON, Items.IRON_ORE, Items.SAND, Items.WHEAT);
        for (int slot = 0; slot < inputs.size(); slot++) {
            putInGrid(menu, slot, new ItemStack(inputs.get(slot)));
        }

        // IRON_INGOT is expected twice, once for each cooking recipe, and there is no glass even
        // though sand is in the grid.
        assertEquals(items(Items.FLINT, Items.STONE, Items.IRON_INGOT, Items.IRON_INGOT, Items.BREAD), optionOutputs());
        assertTrue(linkedCategories().containsAll(Set.of("create:fan_washing", "create:fan_blasting",
                "create:fan_smoking", "create:fan_haunting")));
        assertEquals(Items.FLINT, take(menu, Items.FLINT).getItem());
        assertEquals(1, inInventory(Items.IRON_NUGGET));
        assertEquals(Items.STONE, take(menu, Items.STONE).getItem());
        // The stone take consumed the cobblestone in grid slot 1.
        assertTrue(grid(menu, 1).isEmpty());
    }

    /**
     * Builds a vanilla cooking recipe with no group and no experience: true gives a 200-tick
     * smelting recipe and false a 100-tick blasting recipe.
     */
    static AbstractCookingRecipe cooking(boolean smelting, Item input, Item output) {
        return smelting
                ? new SmeltingRecipe("", CookingBookCategory.MISC, Ingredient.of(input), new ItemStack(output), 0, 200)
                : new BlastingRecipe("", CookingBookCategory.MISC, Ingredient.of(input), new ItemStack(output), 0, 100);
    }

    @Test
    void fanSmokesOnlyOverALitCampfireOrFire() {
        Host.setBlock(MACHINE, AllBlocks.ENCASED_FAN.get());
        // Both campfires are placed unlit, so the fan has no catalyst for smoking or for haunting.
        Host.setBlock(MACHINE.west(), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        Host.setBlock(MACHINE.north(), Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        Host.addRecipe("minecraft:bread", new SmokingRecipe("", CookingBookCategory.FOOD, Ingredient.of(Items.WHEAT),
                new ItemStack(Items.BREAD), 0, 100));
        Host.addRecipe("create:haunting/cobblestone", new HauntingRecipe(List.of(Ingredient.of(Items.COBBLESTONE)),
                List.of(out(Items.STONE, 1, 1))));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.WHEAT));
        putInGrid(menu, 1, new ItemStack(Items.COBBLESTONE));
        // With no catalyst nothing is offered, the result slot stays empty and no fan category is
        // linked.
        assertEquals(List.of(), optionOutputs());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(linkedCategories().stream().noneMatch(category -> category.startsWith("create:fan_")));

        // The campfire's default state is lit; after the wheat is laid again only bread appears,
        // because the soul campfire stays unlit and haunting is still unavailable.
        Host.setBlock(MACHINE.west(), Blocks.CAMPFIRE);
        putInGrid(menu, 0, new ItemStack(Items.WHEAT, 2));
        assertEquals(List.of(Items.BREAD), optionOutputs());
    }

    @Test
    void spoutFillsFromAFluidContainerInTheGrid() {
        Host.setBlock(MACHINE, AllBlocks.SPOUT.get());
        // Only water-filled books and lava-filled bowls are registered; the bowl is never offered
        // because the grid holds water only.
        Host.addRecipe("create:filling/book", new FillingRecipe(Ingredient.of(Items.BOOK),
                SizedFluidIngredient.of(Fluids.WATER, 100), List.of(out(Items.ENCHANTED_BOOK, 1, 1))));
        Host.addRecipe("create:filling/bowl", new FillingRecipe(Ingredient.of(Items.BOWL),
                SizedFluidIngredient.of(Fluids.LAVA, 100), List.of(out(Items.MAGMA_CREAM, 1, 1))));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.GLASS_BOTTLE));
        putInGrid(menu, 1, new ItemStack(Items.BOOK));
        putInGrid(menu, 2, new ItemStack(Items.BOWL));
        // 350 mB covers the 100 mB book and then a 250 mB bottle, leaving nothing.
        putInGrid(menu, 4, tank(Fluids.WATER, 350));

        // The water bottle is listed even though no filling recipe for it was added.
        assertEquals(items(Items.POTION, Items.ENCHANTED_BOOK), optionOutputs());
        assertTrue(linkedCategories().contains("create:spout_filling"));
        assertEquals(Items.ENCHANTED_BOOK, take(menu, Items.ENCHANTED_BOOK).getItem());
        assertTrue(grid(menu, 1).isEmpty());
        // 350 − 100 = 250 mB remain after the book.
        assertEquals(250, fluidIn(grid(menu, 4)).getAmount());
        ItemStack potion = take(menu, Items.POTION);
        assertTrue(potion.get(DataComponents.POTION_CONTENTS).is(Potions.WATER));
        // The bottle took the remaining 250 mB.
        assertTrue(fluidIn(grid(menu, 4)).isEmpty());

        // Too little water for a bottle: nothing is offered.
        putInGrid(menu, 0, new ItemStack(Items.GLASS_BOTTLE));
        // 200 mB is below the 250 mB that a bottle took above.
        putInGrid(menu, 4, tank(Fluids.WATER, 200));
        assertEquals(List.of(), optionOutputs());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    /**
     * Fills the host tank with 1000 mB of potion fluid of the given potion, with the regular
     * bottle type.
     */
    static ItemStack potionTank(Holder<Potion> potion) {
        return Host.tank().filled(PotionFluid.of(1000, new PotionContents(potion), PotionFluid.BottleType.REGULAR));
    }

    @Test
    void mixerMixesItemsAndFluidsAndBrewsPotions() {
        Host.setBlock(MACHINE, AllBlocks.MECHANICAL_MIXER.get());
        // Bread needs wheat from the grid, an egg from the chest and 250 mB of water, and yields
        // two loaves.
        Host.addRecipe("create:mixing/bread", new MixingRecipe(List.of(Ingredient.of(Items.WHEAT), Ingredient.of(Items.EGG)),
                List.of(SizedFluidIngredient.of(Fluids.WATER, 250)), List.of(out(Items.BREAD, 2, 1)), List.of()));
        Host.addRecipe("create:mixing/diamond", new MixingRecipe(List.of(Ingredient.of(Items.DIAMOND)),
                List.of(), List.of(out(Items.REDSTONE, 1, 1)), List.of()));
        chest().setItem(0, new ItemStack(Items.EGG));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.WHEAT));
        putInGrid(menu, 1, potionTank(Potions.THICK));
        putInGrid(menu, 2, new ItemStack(Items.BLAZE_POWDER));
        putInGrid(menu, 3, tank(Fluids.WATER, 250));
        // An empty tank in the fluid output slot gives the brewed potion somewhere to go;
        // broadcastChanges sends the new slot contents to the client before the options are read.
        menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).set(new ItemStack(Host.tank()));
        menu.broadcastChanges();
        // Blaze powder brews nothing from a thick potion, but strength from an awkward one.
        assertEquals(List.of(Items.BREAD), optionOutputs());
        putInGrid(menu, 1, potionTank(Potions.AWKWARD));

        // The brewed potion has no bucket, so Polymorph shows it as a named bucket.
        assertEquals(items(Items.BREAD, Items.BUCKET), optionOutputs());
        assertTrue(linkedCategories().containsAll(Set.of("create:mixing", "create:automatic_brewing")));
        select(Items.BUCKET);
        // The preview is read from the client menu, so this also checks that the selected fluid
        // result reached the client.
        FluidStack preview = ((BreakTableMenu) Host.clientPlayer().containerMenu).getFluidResultPreview();
        assertTrue(preview.get(DataComponents.POTION_CONTENTS).is(Potions.STRENGTH));

        // The take consumed the chest's egg and all 250 mB of water in grid slot 3.
        assertEquals(2, take(menu, Items.BREAD).getCount());
        assertTrue(((Container) Host.level().getBlockEntity(TABLE.east())).isEmpty());
        assertTrue(fluidIn(grid(menu, 3)).isEmpty());

        // Taking the potion option sends its fluid into the tank in the output slot, not to the
        // cursor, and uses up the blaze powder and the full 1000 mB of awkward potion.
        take(menu, Items.BUCKET);
        FluidStack brewed = fluidIn(menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem());
        assertEquals(1000, brewed.getAmount());
        assertTrue(brewed.get(DataComponents.POTION_CONTENTS).is(Potions.STRENGTH));
        assertTrue(grid(menu, 2).isEmpty());
        assertTrue(fluidIn(grid(menu, 1)).isEmpty());
    }

    @Test
    void basinCompactsFromGridStorageAndFluids() {
        Host.setBlock(MACHINE, AllBlocks.BASIN.get());
        Host.addRecipe("create:compacting/ingot", new CompactingRecipe(
                List.of(Ingredient.of(Items.IRON_NUGGET), Ingredient.of(Items.IRON_NUGGET)), List.of(),
                List.of(out(Items.IRON_INGOT, 1, 1)), List.of()));
        Host.addRecipe("create:compacting/cobblestone", new CompactingRecipe(List.of(Ingredient.of(Items.GRAVEL)),
                List.of(SizedFluidIngredient.of(Fluids.LAVA, 100)), List.of(out(Items.COBBLESTONE, 1, 1)), List.of()));
        chest().setItem(0, new ItemStack(Items.GRAVEL));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.IRON_NUGGET, 2));
        putInGrid(menu, 1, tank(Fluids.LAVA, 1000));

        assertEquals(items(Items.IRON_INGOT, Items.COBBLESTONE), optionOutputs());
        assertTrue(linkedCategories().contains("create:packing"));
        assertEquals(Items.COBBLESTONE, take(menu, Items.COBBLESTONE).getItem());
        assertEquals(900, fluidIn(grid(menu, 1)).getAmount());
        assertEquals(Items.IRON_INGOT, take(menu, Items.IRON_INGOT).getItem());
        assertTrue(grid(menu, 0).isEmpty());
    }

    @Test
    void fluidResultFillsTheFluidSlotThenStorageAndIsRefusedWithoutRoom() {
        Host.setBlock(MACHINE, AllBlocks.MECHANICAL_MIXER.get());
        // The only result is 1000 mB of lava with no item output, so the result slot stays empty
        // and only a fluid preview is shown.
        Host.addRecipe("create:mixing/lava", new MixingRecipe(List.of(Ingredient.of(Items.COBBLESTONE)),
                List.of(), List.of(), List.of(new FluidStack(Fluids.LAVA, 1000))));
        Host.addRecipe("create:mixing/diamond", new MixingRecipe(List.of(Ingredient.of(Items.DIAMOND)),
                List.of(), List.of(out(Items.REDSTONE, 1, 1)), List.of()));
        Container chest = chest();
        // This chest bucket is where the lava goes once the fluid slot is full.
        chest.setItem(5, new ItemStack(Items.BUCKET));
        BreakTableMenu menu = openTable();
        BreakTableMenu clientMenu = (BreakTableMenu) Host.clientPlayer().containerMenu;
        putInGrid(menu, 0, new ItemStack(Items.COBBLESTONE, 5));
        menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).set(new ItemStack(Items.BUCKET));
        menu.broadcastChanges();

        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(clientMenu.getSlot(0).getItem().isEmpty());
        assertEquals(1000, clientMenu.getFluidResultPreview().getAmount());
        assertTrue(clientMenu.getFluidResultPreview().is(Fluids.LAVA));

        // The first craft fills the bucket in the fluid slot: cobblestone goes from 5 to 4.
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(Items.LAVA_BUCKET, menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem().getItem());
        assertEquals(4, grid(menu, 0).getCount());
        // With the slot now holding a lava bucket, shift-click fills the chest's bucket instead, 4
        // to 3, and stops because no empty container is left.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(Items.LAVA_BUCKET, chest.getItem(5).getItem());
        assertEquals(3, grid(menu, 0).getCount());

        // Recording the pulse lets the test see that the refused craft signals the client, while
        // the cobblestone stays at 3.
        int pulse = clientMenu.getFluidOutputSlotErrorPulse();
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(3, grid(menu, 0).getCount());
        assertNotEquals(pulse, clientMenu.getFluidOutputSlotErrorPulse());

        // A tank takes one craft per 1000 mB until the cobblestone runs out.
        menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).set(new ItemStack(Host.tank()));
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertTrue(grid(menu, 0).isEmpty());
        // 3 remaining cobblestone × 1000 mB = 3000 mB; then nothing matches, so the preview
        // clears.
        assertEquals(3000, fluidIn(menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem()).getAmount());
        assertTrue(clientMenu.getFluidResultPreview().isEmpty());
    }

    @Test
    void mixerItemWithFluidResultNeedsRoomAndShiftClickDrainsAndFillsPerCraft() {
        Host.setBlock(MACHINE, AllBlocks.MECHANICAL_MIXER.get());
        // Each craft takes one wheat, one egg and 250 mB of water, and makes two bread, an iron
        // nugget and 500 mB of lava.
        Host.addRecipe("create:mixing/bread", new MixingRecipe(List.of(Ingredient.of(Items.WHEAT), Ingredient.of(Items.EGG)),
                List.of(SizedFluidIngredient.of(Fluids.WATER, 250)), List.of(out(Items.BREAD, 2, 1), out(Items.IRON_NUGGET, 1, 1)),
                List.of(new FluidStack(Fluids.LAVA, 500))));
        Host.addRecipe("create:mixing/diamond", new MixingRecipe(List.of(Ingredient.of(Items.DIAMOND)),
                List.of(), List.of(out(Items.REDSTONE, 1, 1)), List.of()));
        BreakTableMenu menu = openTable();
        BreakTableMenu clientMenu = (BreakTableMenu) Host.clientPlayer().containerMenu;
        putInGrid(menu, 0, new ItemStack(Items.WHEAT, 3));
        putInGrid(menu, 1, new ItemStack(Items.EGG, 3));
        putInGrid(menu, 2, tank(Fluids.WATER, 600));
        // A bucket takes whole buckets only, so 500 mB find no room.
        menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).set(new ItemStack(Items.BUCKET));
        menu.broadcastChanges();

        // The item result still shows although its fluid has nowhere to go; the refusal comes only
        // with the click.
        assertEquals(Items.BREAD, menu.getSlot(0).getItem().getItem());
        int pulse = clientMenu.getFluidOutputSlotErrorPulse();
        Host.click(0, 0, ClickType.PICKUP);
        // Nothing is carried and no wheat is used, so the whole craft is refused, not just its
        // fluid.
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(3, grid(menu, 0).getCount());
        assertNotEquals(pulse, clientMenu.getFluidOutputSlotErrorPulse());

        // Shift-click crafts until the water runs short: two crafts of 250 mB each.
        menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).set(new ItemStack(Host.tank()));
        Host.click(0, 0, ClickType.QUICK_MOVE);
        // Trace: water goes 600 → 350 → 100, and a third craft would need 250, so two crafts give
        // 2 × 2 = 4 bread, 2 nuggets, eggs 3 → 1 and 2 × 500 = 1000 mB of lava in the tank.
        assertEquals(4, inInventory(Items.BREAD));
        assertEquals(2, inInventory(Items.IRON_NUGGET));
        assertEquals(1, grid(menu, 1).getCount());
        assertEquals(100, fluidIn(grid(menu, 2)).getAmount());
        assertEquals(1000, fluidIn(menu.getSlot(BreakTableMenu.FLUID_OUTPUT_SLOT).getItem()).getAmount());
    }
}
