/*
 * Runs the table with Create reported absent. The class calls reportNotLoaded once, before
 * Host.start, because the mods are loaded when the host starts. Its one test registers Create
 * recipes and places Create machines beside the table, then checks that only the stick recipe is
 * offered.
 */
package com.tordeto.create_break;

import static com.tordeto.create_break.CoreJobsTest.TABLE;
import static com.tordeto.create_break.CoreJobsTest.addSticksRecipe;
import static com.tordeto.create_break.CoreJobsTest.openTable;
import static com.tordeto.create_break.CoreJobsTest.putInGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.tordeto.create_break.menu.BreakTableMenu;

import host.Host;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * With Create reported not loaded, none of its providers is registered, so linked Create machines
 * offer nothing while the table's own crafting still works. Runs in its own JVM, as the host
 * loads the mods once per JVM.
 */
class CreateAbsentTest {
    @BeforeAll
    static void leaveOutCreate() {
        Host.reportNotLoaded("create");
        Host.start();
    }

    @Test
    void linkedCreateMachinesOfferNothing() {
        addSticksRecipe();
        // Pressing one ingot into four nuggets, and the crafter's two-ingot diamond, would both
        // match the grid's two iron ingots if their machines were served.
        Host.addRecipe("create:pressing/iron", new PressingRecipe(List.of(Ingredient.of(Items.IRON_INGOT)),
                List.of(new ProcessingOutput(new ItemStack(Items.IRON_NUGGET, 4), 1))));
        Host.addRecipe("create:mechanical_crafting/diamond", new MechanicalCraftingRecipe("", CraftingBookCategory.MISC,
                ShapedRecipePattern.of(Map.of('I', Ingredient.of(Items.IRON_INGOT)), "II"), new ItemStack(Items.DIAMOND), true));
        Host.setBlock(TABLE.east(), AllBlocks.MECHANICAL_PRESS.get());
        Host.setBlock(TABLE.west(), AllBlocks.MECHANICAL_CRAFTER.get());
        BreakTableMenu menu = openTable();

        putInGrid(menu, 0, new ItemStack(Items.IRON_INGOT, 2));
        assertEquals(ItemStack.EMPTY, menu.getSlot(0).getItem());
        // Two planks in a single grid slot are enough for the two-plank stick recipe, and the
        // widget then lists sticks alone.
        putInGrid(menu, 4, new ItemStack(Items.OAK_PLANKS, 2));
        assertEquals(List.of(Items.STICK), CreateAssemblyTest.offered());
        assertEquals(Items.STICK, menu.getSlot(0).getItem().getItem());
    }
}
