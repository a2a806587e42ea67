/*
 * Drives Polymorph's recipe-choice widget on an open break table through the Host harness and
 * checks that a choice reaches both the client and the server menu. Each test registers recipes,
 * places linked blocks beside TABLE, opens the table and then reads the widget Polymorph currently
 * shows. Choices are made as a player would, by clicking the toggle button and then an output
 * button, so the click path, the selection and the result slot are exercised together. The last
 * test checks where the output buttons land for several screen sizes.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.TABLE;
import static com.tordeto.create_break.CoreJobsTest.addSticksRecipe;
import static com.tordeto.create_break.CoreJobsTest.id;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;
import com.illusivesoulworks.polymorph.api.client.widgets.AbstractRecipesWidget;
import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;
import com.illusivesoulworks.polymorph.api.client.widgets.children.OutputWidget;
import com.tordeto.create_break.menu.BreakTableMenu;

import host.Host;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs C10 (recipe choice through Polymorph) and C14 (the selection widget's grid).
 */
class PolymorphJobsTest {
    @BeforeEach
    void start() {
        // Runs before every test so each one begins from the harness's start state rather than
        // from what an earlier test registered or placed.
        Host.start();
    }

    /** A shapeless recipe of one oak plank. */
    static void addPlankRecipe(String id, ItemStack result) {
        // NonNullList.of takes its default element first, so Ingredient.EMPTY is only that default
        // and the list holds just the plank.
        Host.addRecipe(id, new ShapelessRecipe("", CraftingBookCategory.MISC, result,
                NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.OAK_PLANKS))));
    }

    /** Opens the table with a chest of planks next to it and returns the client's widget. */
    static AbstractRecipesWidget openTableWithPlanks() {
        // The chest beside the table is the storage the planks come from; its four planks cover a
        // sticks craft, which takes two, or a bowl, which takes one.
        Host.setBlock(TABLE.east(), Blocks.CHEST);
        ((Container) Host.level().getBlockEntity(TABLE.east())).setItem(0, new ItemStack(Items.OAK_PLANKS, 4));
        openTable();
        // The widget is read only after the table is open, so it is the one belonging to the
        // table's screen.
        return PolymorphWidgets.getInstance().getCurrentWidget();
    }

    /** Chooses like a player: the toggle bowl, then the output. */
    static void choose(AbstractRecipesWidget widget, OutputWidget output) {
        // One pixel inside the toggle button's corner opens the selection list, which must be
        // active before its output buttons take a click.
        Host.mouseClick(widget.getButtonX() + 1, widget.getButtonY() + 1, 0);
        assertTrue(widget.getSelectionWidget().isActive());
        // The click on the output must be reported as handled, so a button that is not under the
        // point fails here rather than later.
        assertTrue(Host.mouseClick(output.getX() + 1, output.getY() + 1, 0));
    }

    static List<OutputWidget> outputs(AbstractRecipesWidget widget) {
        return widget.getSelectionWidget().getOutputWidgets();
    }

    @Test
    void choosingTheSecondOfTwoCraftingRecipesCraftsIt() {
        // Both recipes take oak planks, so the table has two options for the same grid.
        addSticksRecipe();
        addPlankRecipe("minecraft:bowl", new ItemStack(Items.BOWL));
        AbstractRecipesWidget widget = openTableWithPlanks();

        // The table screen gets the player variant of the widget, and its output slot is the
        // client menu's slot 0, the result slot.
        PlayerRecipesWidget playerWidget = assertInstanceOf(PlayerRecipesWidget.class, widget);
        assertSame(Host.clientPlayer().containerMenu.getSlot(0), playerWidget.getOutputSlot());
        // Outputs are listed bowl first, and the bowl is the starting selection, so the server
        // result slot shows a bowl before any choice.
        assertEquals(List.of(Items.BOWL, Items.STICK),
                outputs(widget).stream().map(output -> output.getOutput().getItem()).toList());
        assertEquals(id("minecraft:bowl"), widget.getSelected());
        BreakTableMenu menu = (BreakTableMenu) Host.player().containerMenu;
        assertEquals(Items.BOWL, menu.getSlot(0).getItem().getItem());

        // Picking the second output moves both the client result slot and the widget's selection
        // to sticks.
        choose(widget, outputs(widget).get(1));
        assertEquals(Items.STICK, Host.clientPlayer().containerMenu.getSlot(0).getItem().getItem());
        assertEquals(id("minecraft:stick"), widget.getSelected());

        // Picking up the result crafts the chosen recipe on the server menu: four sticks end up on
        // the cursor.
        Host.click(0, 0, ClickType.PICKUP);
        assertEquals(4, menu.getCarried().getCount());
        assertEquals(Items.STICK, menu.getCarried().getItem());
        // The sticks took two planks, not the bowl's one.
        assertEquals(2, ((Container) Host.level().getBlockEntity(TABLE.east())).getItem(0).getCount());
    }

    @Test
    void lookAlikeOutputsAreToldApartByName() {
        // Three recipes on raw iron: a smelting and a crafting recipe that both give an iron
        // ingot, and one giving nine nuggets.
        Host.addRecipe("minecraft:iron_ingot", new SmeltingRecipe("", CookingBookCategory.MISC,
                Ingredient.of(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0.7F, 200));
        Host.addRecipe("test:pressed_ingot", new ShapelessRecipe("", CraftingBookCategory.MISC,
                new ItemStack(Items.IRON_INGOT), NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.RAW_IRON))));
        Host.addRecipe("test:nuggets", new ShapelessRecipe("", CraftingBookCategory.MISC,
                new ItemStack(Items.IRON_NUGGET, 9), NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.RAW_IRON))));
        // The furnace west of the table is what makes the smelting recipe count as an option.
        Host.setBlock(TABLE.west(), Blocks.FURNACE);
        BreakTableMenu menu = openTable();
        // Grid index 4 is the centre of the 3x3 grid.
        putInGrid(menu, 4, new ItemStack(Items.RAW_IRON));

        List<ItemStack> shown = outputs(PolymorphWidgets.getInstance().getCurrentWidget()).stream()
                .map(OutputWidget::getOutput).toList();
        // Two outputs show the same item, so only their names can tell them apart in the list.
        assertEquals(List.of(Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_NUGGET), shown.stream().map(ItemStack::getItem).toList());
        // The crafted and the smelted ingot are named by their category; the nuggets keep their own name.
        for (ItemStack ingot : shown.subList(0, 2)) {
            TranslatableContents name = assertInstanceOf(TranslatableContents.class, ingot.get(DataComponents.CUSTOM_NAME).getContents());
            assertEquals("create_break.polymorph.output", name.getKey());
        }
        // The two renamed ingots must also read differently once their translated names are
        // resolved.
        assertNotEquals(shown.get(0).getHoverName().getString(), shown.get(1).getHoverName().getString());
        assertNull(shown.get(2).get(DataComponents.CUSTOM_NAME));
        // Only the list's copies are renamed: the result slot holds a plain ingot.
        assertNull(menu.getSlot(0).getItem().get(DataComponents.CUSTOM_NAME));
    }

    @Test
    void brewingChoiceGoesThroughTheMixinToTheMenu() {
        // A brewing stand beside the table links brewing to it.
        Host.setBlock(TABLE.west(), Blocks.BREWING_STAND);
        BreakTableMenu menu = openTable();
        // A water bottle with redstone and glowstone can be brewed two ways, which gives two
        // options.
        putInGrid(menu, 0, PotionContents.createItemStack(Items.POTION, Potions.WATER));
        putInGrid(menu, 1, new ItemStack(Items.REDSTONE));
        putInGrid(menu, 2, new ItemStack(Items.GLOWSTONE_DUST));
        AbstractRecipesWidget widget = PolymorphWidgets.getInstance().getCurrentWidget();

        // The second option's id is in the create_break namespace and it is not the starting
        // selection, so choosing it is a real change.
        assertEquals(2, outputs(widget).size());
        OutputWidget second = outputs(widget).get(1);
        ResourceLocation secondId = second.getRecipePair().getResourceLocation();
        assertEquals("create_break", secondId.getNamespace());
        assertNotEquals(secondId, widget.getSelected());

        // After the choice, the client result slot holds the same potion contents the chosen
        // output button shows.
        choose(widget, second);
        assertEquals(secondId, widget.getSelected());
        assertEquals(second.getOutput().get(DataComponents.POTION_CONTENTS),
                Host.clientPlayer().containerMenu.getSlot(0).getItem().get(DataComponents.POTION_CONTENTS));
    }

    @Test
    void selectionsTheTableDoesNotTakeAreLeftToPolymorph() {
        Host.addRecipe("create_break:diamond_sticks", new ShapelessRecipe("", CraftingBookCategory.MISC,
                new ItemStack(Items.STICK), NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.DIAMOND))));
        // No table open: Polymorph selects the recipe itself.
        PolymorphApi.getInstance().getNetwork().sendPlayerRecipeSelectionC2S(id("create_break:diamond_sticks"));
        // selectedId reads the server player's Polymorph data, so this checks the selection
        // arrived on the server.
        assertEquals(id("create_break:diamond_sticks"), selectedId());

        // A table whose options lack the id: Polymorph selects it and refreshes the menu, which
        // finds it missing and goes back to its first option.
        addSticksRecipe();
        addPlankRecipe("minecraft:bowl", new ItemStack(Items.BOWL));
        AbstractRecipesWidget widget = openTableWithPlanks();
        // Sticks are chosen first so the selection held before the foreign id arrives is not the
        // table's starting option.
        choose(widget, outputs(widget).get(1));
        assertEquals(id("minecraft:stick"), selectedId());
        PolymorphApi.getInstance().getNetwork().sendPlayerRecipeSelectionC2S(id("create_break:diamond_sticks"));
        // The fallback is the first option, the bowl, not the sticks that were selected before.
        assertEquals(id("minecraft:bowl"), selectedId());
        assertEquals(Items.BOWL, Host.player().containerMenu.getSlot(0).getItem().getItem());
    }

    static ResourceLocation selectedId() {
        // Reads the recipe Polymorph holds as selected for the server player and returns its id.
        return PolymorphApi.getInstance().getPlayerRecipeData(Host.player()).getSelectedRecipe().id();
    }

    /** Twenty options of one plank: sticks of 1..20. */
    static AbstractRecipesWidget openTableWithTwentyOptions() {
        for (int count = 1; count <= 20; count++) {
            // %02d pads the count to two digits, so the ids run from test:sticks_01 to
            // test:sticks_20; each recipe gives that many sticks.
            addPlankRecipe(String.format("test:sticks_%02d", count), new ItemStack(Items.STICK, count));
        }
        // All twenty recipes take one plank, so the chest of planks makes every one of them an
        // option.
        return openTableWithPlanks();
    }

    /** Checks the buttons fill a grid of the given columns row by row inside the screen's 4-pixel margins; returns its top. */
    static int assertGrid(AbstractRecipesWidget widget, int columns) {
        // The first button fixes the grid's left and top; every other button's place is derived
        // from its index.
        List<OutputWidget> buttons = outputs(widget);
        int left = buttons.get(0).getX();
        int top = buttons.get(0).getY();
        for (int index = 0; index < buttons.size(); index++) {
            // Column is index % columns and row is index / columns, 25 pixels apart; with 16
            // columns, button 17 is column 1, row 1, so at left + 25, top + 25.
            assertEquals(left + index % columns * 25, buttons.get(index).getX(), "x of " + index);
            assertEquals(top + index / columns * 25, buttons.get(index).getY(), "y of " + index);
        }
        int width = widget.getContainerScreen().width;
        // The whole row width, columns times 25, must fit between a 4-pixel margin on each side of
        // the screen.
        assertTrue(left >= 4 && left + columns * 25 <= width - 4, "inside the side margins");
        assertTrue(top >= 4, "below the top margin");
        return top;
    }

    @Test
    void manyOutputsFormAGridOfAtMostSixteenColumnsGrowingUpward() {
        AbstractRecipesWidget widget = openTableWithTwentyOptions();
        // One button per recipe, twenty in all.
        assertEquals(20, outputs(widget).size());
        // 427 wide: sixteen columns, two rows, held below the top margin of the 240-high screen.
        assertEquals(4, assertGrid(widget, 16));

        // A wider and taller screen still gets sixteen columns; the rows sit above the widget, the
        // last one at its height.
        widget.getContainerScreen().resize(Host.minecraft(), 700, 400);
        // The widget is fetched again after the resize instead of reusing the old reference.
        widget = PolymorphWidgets.getInstance().getCurrentWidget();
        int top = assertGrid(widget, 16);
        // With two rows the last sits 26 above the toggle button and the top row one 25-pixel row
        // higher.
        assertEquals(widget.getButtonY() - 26 - 25, top);

        // A 200-wide screen fits seven columns: three rows.
        widget.getContainerScreen().resize(Host.minecraft(), 200, 400);
        widget = PolymorphWidgets.getInstance().getCurrentWidget();
        // Twenty buttons in seven columns fill rows of 7, 7 and 6, so the top row is two rows
        // above the last one.
        assertEquals(widget.getButtonY() - 26 - 2 * 25, assertGrid(widget, 7));
    }
}
