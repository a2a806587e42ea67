/*
 * Tests each Create machine the table can use. linkWithChest puts the machine east of the table
 * and a chest east of the machine, Create recipes are added, and the table is opened last.
 * offered() reads what the table offers from the client's Polymorph widget, and craft() picks one
 * option and takes the result from slot 0. Ingredients come from the grid and the chest. Tests
 * that change the chest after opening call Host.tick() before reading the offers again. Bonus
 * outputs and worn or used-up tools are checked in the player's inventory, the grid and the chest.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.TABLE;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;
import com.illusivesoulworks.polymorph.api.client.widgets.AbstractRecipesWidget;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.sandPaper.SandPaperPolishingRecipe;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.content.kinetics.deployer.ManualApplicationRecipe;
import com.simibubi.create.content.kinetics.mixer.CompactingRecipe;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;
import com.tordeto.create_break.menu.BreakTableMenu;

import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs K7-K11: a mechanical crafter, depot, deployer, mechanical saw or press linked to the table
 * offers its recipes, each its own option, made from the grid and the chest behind the machine.
 */
class CreateAssemblyTest {
    @BeforeEach
    void start() {
        Host.start();
    }

    /** Links the machine east of the table, with a chest behind it, and returns the chest. */
    static Container linkWithChest(Block machine) {
        // The chest lies two blocks east of the table, not next to it, so its items reach the
        // table by way of the machine between them.
        Host.setBlock(TABLE.east(), machine);
        Host.setBlock(TABLE.east().east(), Blocks.CHEST);
        return (Container) Host.level().getBlockEntity(TABLE.east().east());
    }

    static ProcessingOutput out(Item item, int count, float chance) {
        // A chance of 1 makes the output certain; the depot test uses 0 for an entry that never
        // rolls.
        return new ProcessingOutput(new ItemStack(item, count), chance);
    }

    /** The outputs the client's Polymorph widget lists. */
    static List<Item> offered() {
        // Outputs are sorted by name so they can be compared with items(...) whatever order the
        // widget holds them in.
        return widget().getRecipesList().stream().map(pair -> pair.getOutput().getItem()).sorted(
                (a, b) -> a.toString().compareTo(b.toString())).toList();
    }

    static List<Item> items(Item... items) {
        // Sorted the same way as offered(), so the two lists line up.
        return List.of(items).stream().sorted((a, b) -> a.toString().compareTo(b.toString())).toList();
    }

    /** Chooses the option with this output in the client's Polymorph widget. */
    static void choose(Item output) {
        // orElseThrow fails the test when no option has this output.
        IRecipePair pair = widget().getRecipesList().stream().filter(p -> p.getOutput().is(output)).findFirst().orElseThrow();
        widget().selectRecipe(pair.getResourceLocation());
        // Reading the client's result slot proves the choice reached the menu before the click
        // that takes it.
        assertEquals(output, Host.clientPlayer().containerMenu.getSlot(0).getItem().getItem());
    }

    /** Chooses the option with this output, then takes the result with a click. */
    static ItemStack craft(BreakTableMenu menu, Item output) {
        choose(output);
        Host.click(0, 0, ClickType.PICKUP);
        ItemStack taken = menu.getCarried();
        // Clearing the cursor lets the next craft pick up a different item.
        menu.setCarried(ItemStack.EMPTY);
        return taken;
    }

    static AbstractRecipesWidget widget() {
        return PolymorphWidgets.getInstance().getCurrentWidget();
    }

    static ItemStack grid(BreakTableMenu menu, int slot) {
        return menu.getSlot(BreakTableMenu.CRAFT_SLOT_START + slot).getItem();
    }

    @Test
    void mechanicalCrafterTakesIngredientsWhateverThePattern() {
        Ingredient iron = Ingredient.of(Items.IRON_INGOT);
        Ingredient gold = Ingredient.of(Items.GOLD_INGOT);
        // A 2x2 pattern with iron on one diagonal and gold on the other needs two ingots of each;
        // the nugget recipe needs two iron.
        Host.addRecipe("create:mechanical_crafting/diamond", new MechanicalCraftingRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('I', iron, 'G', gold), "IG", "GI"), new ItemStack(Items.DIAMOND), false));
        Host.addRecipe("create:mechanical_crafting/nugget", new MechanicalCraftingRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('I', iron), "I", "I"), new ItemStack(Items.IRON_NUGGET, 3), false));
        Container chest = linkWithChest(AllBlocks.MECHANICAL_CRAFTER.get());
        chest.setItem(4, new ItemStack(Items.GOLD_INGOT));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 8, new ItemStack(Items.IRON_INGOT, 2));
        // The grid holds two iron at slot 8 and one gold at slot 0, and the chest's gold in slot 4
        // makes the second gold. Both recipes are offered though the grid matches neither pattern.
        putInGrid(menu, 0, new ItemStack(Items.GOLD_INGOT));

        assertEquals(items(Items.DIAMOND, Items.IRON_NUGGET), offered());
        assertEquals(Items.DIAMOND, craft(menu, Items.DIAMOND).getItem());
        // The diamond uses up all four items, so afterwards neither recipe can be offered.
        assertTrue(grid(menu, 8).isEmpty() && grid(menu, 0).isEmpty() && chest.getItem(4).isEmpty());
        assertTrue(offered().isEmpty());
    }

    @Test
    void depotAssemblesEveryLoopAndRollsTheResultPool() {
        ProcessingOutput transitional = out(Items.IRON_NUGGET, 1, 1);
        // Each step turns the iron nugget transitional item back into itself; attach applies a
        // gold nugget to it.
        DeployerApplicationRecipe attach = new DeployerApplicationRecipe(Ingredient.of(Items.IRON_NUGGET),
                Ingredient.of(Items.GOLD_NUGGET), List.of(transitional), false);
        // fill takes 100 mB of water per use; with two steps per loop and 2 loops, the coal recipe
        // needs two gold nuggets and 200 mB.
        FillingRecipe fill = new FillingRecipe(Ingredient.of(Items.IRON_NUGGET), SizedFluidIngredient.of(Fluids.WATER, 100),
                List.of(transitional));
        // The displayed first entry weighs nothing, so every roll gives the coal.
        Host.addRecipe("create:sequenced_assembly/coal", new SequencedAssemblyRecipe(Ingredient.of(Items.IRON_INGOT),
                List.of(new SequencedRecipe<>(attach), new SequencedRecipe<>(fill)), 2, transitional,
                List.of(out(Items.DIAMOND, 1, 0), out(Items.COAL, 2, 5))));
        // The redstone recipe runs attach alone, once, so it needs one gold nugget and no fluid.
        Host.addRecipe("create:sequenced_assembly/redstone", new SequencedAssemblyRecipe(Ingredient.of(Items.IRON_INGOT),
                List.of(new SequencedRecipe<>(attach)), 1, transitional, List.of(out(Items.REDSTONE, 1, 1))));
        Container chest = linkWithChest(AllBlocks.DEPOT.get());
        chest.setItem(0, new ItemStack(Items.GOLD_NUGGET, 2));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 1, new ItemStack(Items.IRON_INGOT, 2));
        // An item holding 300 mB of water, made by Host.tank(), goes in grid slot 5.
        putInGrid(menu, 5, Host.tank().filled(new FluidStack(Fluids.WATER, 300)));

        // The widget shows the diamond, the first entry of the coal recipe's result pool, though
        // that entry never rolls.
        assertEquals(items(Items.DIAMOND, Items.REDSTONE), offered());
        // The roll gives coal, which ends in the player's inventory, while the cursor stays empty.
        assertTrue(craft(menu, Items.DIAMOND).isEmpty());
        assertEquals(2, Host.player().getInventory().countItem(Items.COAL));
        // Traced: one of the two ingots is used, both chest nuggets go to the two loops, and 300 -
        // 2 x 100 = 100 mB stays in the tank item.
        assertEquals(1, grid(menu, 1).getCount());
        assertTrue(chest.getItem(0).isEmpty());
        assertEquals(100, FluidUtil.getFluidContained(grid(menu, 5)).orElseThrow().getAmount());
        // Two loops need two gold nuggets and 200 mB again; one loop of the other recipe needs a nugget.
        chest.setItem(0, new ItemStack(Items.GOLD_NUGGET, 2));
        // The tick lets the table see the refilled chest. 100 mB is short of the coal recipe's 200
        // mB, so only redstone stays on offer.
        Host.tick();
        assertEquals(List.of(Items.REDSTONE), offered());
    }

    @Test
    void deployerAppliesItemsAndWearsKeptToolsAndSandpaper() {
        // With the shears, the deploying recipe is expected to leave them in the grid with 1
        // damage; the gold nugget used for the manual application is used up.
        Host.addRecipe("create:deploying/nugget", new DeployerApplicationRecipe(Ingredient.of(Items.IRON_INGOT),
                Ingredient.of(Items.SHEARS), List.of(out(Items.IRON_NUGGET, 2, 1)), true));
        Host.addRecipe("create:item_application/gold", new ManualApplicationRecipe(Ingredient.of(Items.IRON_INGOT),
                Ingredient.of(Items.GOLD_NUGGET), List.of(out(Items.GOLD_INGOT, 1, 1)), false));
        Host.addRecipe("create:sandpaper_polishing/diamond", new SandPaperPolishingRecipe(
                List.of(Ingredient.of(Items.IRON_INGOT)), List.of(out(Items.DIAMOND, 1, 1))));
        Container chest = linkWithChest(AllBlocks.DEPLOYER.get());
        chest.setItem(3, new ItemStack(Items.GOLD_NUGGET));
        // Sandpaper in chest slot 7 makes the polishing recipe available through the deployer.
        chest.setItem(7, new ItemStack(AllItems.SAND_PAPER.get()));
        BreakTableMenu menu = openTable();
        // Three ingots, one for each of the three crafts below.
        putInGrid(menu, 2, new ItemStack(Items.IRON_INGOT, 3));
        putInGrid(menu, 6, new ItemStack(Items.SHEARS));

        assertEquals(items(Items.DIAMOND, Items.GOLD_INGOT, Items.IRON_NUGGET), offered());
        assertEquals(2, craft(menu, Items.IRON_NUGGET).getCount());
        assertEquals(1, grid(menu, 6).getDamageValue());
        assertEquals(Items.GOLD_INGOT, craft(menu, Items.GOLD_INGOT).getItem());
        assertTrue(chest.getItem(3).isEmpty());
        assertEquals(Items.DIAMOND, craft(menu, Items.DIAMOND).getItem());
        // Polishing wears the sandpaper by 1 and leaves the shears at the damage from the first
        // craft.
        assertEquals(1, chest.getItem(7).getDamageValue());
        assertTrue(grid(menu, 2).isEmpty());
        assertEquals(1, grid(menu, 6).getDamageValue());
    }

    @Test
    void mechanicalSawCutsAndGivesItsBonusOutputs() {
        // Both outputs are certain: the planks are taken from the result slot, and the stick goes
        // to the player's inventory.
        Host.addRecipe("create:cutting/planks", new CuttingRecipe(List.of(Ingredient.of(Items.OAK_LOG)),
                List.of(out(Items.OAK_PLANKS, 6, 1), out(Items.STICK, 1, 1))));
        Host.addRecipe("create:cutting/sticks", new CuttingRecipe(List.of(Ingredient.of(Items.OAK_LOG)),
                List.of(out(Items.STICK, 8, 1))));
        Container chest = linkWithChest(AllBlocks.MECHANICAL_SAW.get());
        // Two logs, one for each recipe's craft.
        chest.setItem(0, new ItemStack(Items.OAK_LOG, 2));
        BreakTableMenu menu = openTable();

        assertEquals(items(Items.OAK_PLANKS, Items.STICK), offered());
        assertEquals(6, craft(menu, Items.OAK_PLANKS).getCount());
        assertEquals(1, Host.player().getInventory().countItem(Items.STICK));
        assertEquals(8, craft(menu, Items.STICK).getCount());
        assertTrue(chest.getItem(0).isEmpty());
    }

    @Test
    void mechanicalPressPressesEachRecipeOnItsOwn() {
        // Each pressing recipe has one ingredient and is its own option, with the gold coming from
        // the chest and the iron from the grid.
        Host.addRecipe("create:pressing/iron", new PressingRecipe(List.of(Ingredient.of(Items.IRON_INGOT)),
                List.of(out(Items.IRON_NUGGET, 4, 1))));
        Host.addRecipe("create:pressing/gold", new PressingRecipe(List.of(Ingredient.of(Items.GOLD_INGOT)),
                List.of(out(Items.GOLD_NUGGET, 4, 1))));
        Container chest = linkWithChest(AllBlocks.MECHANICAL_PRESS.get());
        chest.setItem(2, new ItemStack(Items.GOLD_INGOT));
        BreakTableMenu menu = openTable();
        putInGrid(menu, 4, new ItemStack(Items.IRON_INGOT));

        assertEquals(items(Items.GOLD_NUGGET, Items.IRON_NUGGET), offered());
        assertEquals(4, craft(menu, Items.GOLD_NUGGET).getCount());
        assertTrue(chest.getItem(2).isEmpty());
        assertEquals(4, craft(menu, Items.IRON_NUGGET).getCount());
        assertTrue(grid(menu, 4).isEmpty());
    }


    @Test
    void mechanicalCrafterCountsEachItemOnceAndDrawsOnStorageOnlyWhenNeeded() {
        // A two-high column of iron: two ingots make a diamond.
        Host.addRecipe("create:mechanical_crafting/diamond", new MechanicalCraftingRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('I', Ingredient.of(Items.IRON_INGOT)), "I", "I"), new ItemStack(Items.DIAMOND), false));
        Container chest = linkWithChest(AllBlocks.MECHANICAL_CRAFTER.get());
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.IRON_INGOT));
        putInGrid(menu, 1, new ItemStack(Items.DIRT));
        // One grid ingot cannot fill both cells, and the dirt matches nothing, so no result
        // appears.
        assertTrue(menu.getSlot(0).getItem().isEmpty());

        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 2));
        // The chest is filled after opening; the tick lets the table see the new ingots.
        Host.tick();
        assertEquals(Items.DIAMOND, craft(menu, Items.DIAMOND).getItem());
        assertTrue(grid(menu, 0).isEmpty());
        // The craft takes the grid ingot first and only one of the chest's two, and it leaves the
        // dirt alone.
        assertEquals(1, chest.getItem(0).getCount());
        assertEquals(1, grid(menu, 1).getCount());
    }

    @Test
    void machinesGiveUpQuicklyWhenTheLastIngredientIsMissingBehindManySmallStacks() {
        Ingredient iron = Ingredient.of(Items.IRON_INGOT);
        // Eight iron ingredients, then one gold. No gold is placed anywhere, so every recipe below
        // fails on its last ingredient.
        List<Ingredient> eightIronThenGold = new ArrayList<>(Collections.nCopies(8, iron));
        eightIronThenGold.add(Ingredient.of(Items.GOLD_INGOT));
        Host.addRecipe("create:mechanical_crafting/diamond", new MechanicalCraftingRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('I', iron, 'G', eightIronThenGold.get(8)), "IIIIIIIIG"), new ItemStack(Items.DIAMOND), false));
        Host.addRecipe("create:mixing/diamond", new MixingRecipe(eightIronThenGold, List.of(), List.of(out(Items.DIAMOND, 1, 1)), List.of()));
        Host.addRecipe("create:compacting/diamond", new CompactingRecipe(eightIronThenGold, List.of(), List.of(out(Items.DIAMOND, 1, 1)), List.of()));
        ProcessingOutput transitional = out(Items.IRON_NUGGET, 1, 1);
        List<SequencedRecipe<?>> steps = new ArrayList<>();
        // subList(1, 9) gives seven iron and then the gold, one deploying step each, after the
        // iron base ingredient: eight iron and a gold in all.
        for (Ingredient held : eightIronThenGold.subList(1, 9)) {
            steps.add(new SequencedRecipe<>(new DeployerApplicationRecipe(Ingredient.of(Items.IRON_NUGGET), held, List.of(transitional), false)));
        }
        Host.addRecipe("create:sequenced_assembly/diamond", new SequencedAssemblyRecipe(iron, steps, 1, transitional,
                List.of(out(Items.DIAMOND, 1, 1))));
        Container chest = linkWithChest(AllBlocks.MECHANICAL_CRAFTER.get());
        // The mixer, basin and depot go on the other three sides, bringing the mixing, compacting
        // and sequenced assembly recipes into play.
        Host.setBlock(TABLE.west(), AllBlocks.MECHANICAL_MIXER.get());
        Host.setBlock(TABLE.north(), AllBlocks.BASIN.get());
        Host.setBlock(TABLE.south(), AllBlocks.DEPOT.get());
        // Every chest slot, 27 in a single chest, gets one ingot: many small stacks of one kind
        // that a search could try in every order before it finds the gold missing.
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            chest.setItem(slot, new ItemStack(Items.IRON_INGOT));
        }
        // assertTimeoutPreemptively runs openTable on another thread and aborts it after 10
        // seconds, failing the test if the search takes longer.
        BreakTableMenu menu = assertTimeoutPreemptively(Duration.ofSeconds(10), CoreJobsTest::openTable);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void deployerNeedsTheHeldItemApartAndSandpaperBreaksOnItsLastUse() {
        // The held item and the processed item are both iron ingots, so this recipe needs two
        // ingots.
        Host.addRecipe("create:item_application/gold", new ManualApplicationRecipe(Ingredient.of(Items.IRON_INGOT),
                Ingredient.of(Items.IRON_INGOT), List.of(out(Items.GOLD_INGOT, 1, 1)), false));
        Host.addRecipe("create:sandpaper_polishing/diamond", new SandPaperPolishingRecipe(
                List.of(Ingredient.of(Items.IRON_INGOT)), List.of(out(Items.DIAMOND, 1, 1))));
        Container chest = linkWithChest(AllBlocks.DEPLOYER.get());
        ItemStack paper = new ItemStack(AllItems.SAND_PAPER.get());
        // At damage 7 the paper has one use left and breaks on it.
        paper.setDamageValue(7);
        chest.setItem(0, paper);
        BreakTableMenu menu = openTable();
        putInGrid(menu, 3, new ItemStack(Items.IRON_INGOT));

        // One ingot cannot be both the processed and the held item.
        assertEquals(List.of(Items.DIAMOND), offered());
        assertEquals(Items.DIAMOND, craft(menu, Items.DIAMOND).getItem());
        // The broken paper leaves chest slot 0 empty.
        assertTrue(chest.getItem(0).isEmpty());

        putInGrid(menu, 3, new ItemStack(Items.IRON_INGOT, 2));
        // With two ingots the application recipe is offered, and polishing no longer is, since the
        // paper is gone.
        assertEquals(List.of(Items.GOLD_INGOT), offered());
        assertEquals(Items.GOLD_INGOT, craft(menu, Items.GOLD_INGOT).getItem());
        assertTrue(grid(menu, 3).isEmpty());
    }

    @Test
    void shiftClickWearsTheSandpaperUntilItBreaksAndDrainsTheFluidOncePerCraft() {
        Host.addRecipe("create:sandpaper_polishing/diamond", new SandPaperPolishingRecipe(
                List.of(Ingredient.of(Items.IRON_INGOT)), List.of(out(Items.DIAMOND, 1, 1))));
        ProcessingOutput transitional = out(Items.GOLD_NUGGET, 1, 1);
        FillingRecipe fill = new FillingRecipe(Ingredient.of(Items.GOLD_NUGGET), SizedFluidIngredient.of(Fluids.WATER, 100),
                List.of(transitional));
        Host.addRecipe("create:sequenced_assembly/coal", new SequencedAssemblyRecipe(Ingredient.of(Items.GOLD_INGOT),
                List.of(new SequencedRecipe<>(fill)), 1, transitional, List.of(out(Items.COAL, 1, 1))));
        Container chest = linkWithChest(AllBlocks.DEPLOYER.get());
        ItemStack paper = new ItemStack(AllItems.SAND_PAPER.get());
        // At damage 6 the paper has two uses left.
        paper.setDamageValue(6);
        chest.setItem(0, paper);
        // The depot west of the table brings in the sequenced assembly recipe, while the deployer
        // serves the polishing.
        Host.setBlock(TABLE.west(), AllBlocks.DEPOT.get());
        BreakTableMenu menu = openTable();
        putInGrid(menu, 0, new ItemStack(Items.IRON_INGOT, 3));
        putInGrid(menu, 1, new ItemStack(Items.GOLD_INGOT, 3));
        // Three iron, three gold and 250 mB of water.
        putInGrid(menu, 2, Host.tank().filled(new FluidStack(Fluids.WATER, 250)));

        choose(Items.DIAMOND);
        // QUICK_MOVE on the result slot is a shift-click, which repeats the craft while it can.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        // Two uses were left: the run stops when the paper breaks, with one ingot unpolished.
        assertEquals(2, Host.player().getInventory().countItem(Items.DIAMOND));
        assertTrue(chest.getItem(0).isEmpty());
        assertEquals(1, grid(menu, 0).getCount());

        choose(Items.COAL);
        // Each coal takes one gold ingot and 100 mB. Two crafts use 200 of the 250 mB, and the
        // third stops 50 mB short, leaving one ingot and 50 mB.
        Host.click(0, 0, ClickType.QUICK_MOVE);
        assertEquals(2, Host.player().getInventory().countItem(Items.COAL));
        assertEquals(1, grid(menu, 1).getCount());
        assertEquals(50, FluidUtil.getFluidContained(grid(menu, 2)).orElseThrow().getAmount());
    }
}
