// Stand-in for Create 6 com.simibubi.create.content.fluids.spout.FillingBySpout: filling recipes first, then generic filling of bottles and fluid containers.
package com.simibubi.create.content.fluids.spout;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.fluids.transfer.GenericItemFilling;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class FillingBySpout {
    public static boolean canItemBeFilled(Level world, ItemStack stack) {
        // Create first checks whether the item is at a filling step of a sequenced assembly, and
        // only then looks at plain filling recipes. This stub skips that check and looks only at
        // plain filling recipes and generic filling.
        return !matchingRecipes(world, stack).isEmpty() || GenericItemFilling.canItemBeFilled(world, stack);
    }

    public static int getRequiredAmountForItem(Level world, ItemStack stack, FluidStack availableFluid) {
        for (FillingRecipe recipe : matchingRecipes(world, stack)) {
            SizedFluidIngredient required = recipe.getRequiredFluid();
            if (required.test(availableFluid)) {
                return required.amount();
            }
        }
        return GenericItemFilling.getRequiredAmountForItem(world, stack, availableFluid);
    }

    // Shrinks the stack by one and the available fluid by the required amount, returning the filled item.
    public static ItemStack fillItem(Level world, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        FluidStack toFill = availableFluid.copy();
        toFill.setAmount(requiredAmount);
        for (FillingRecipe recipe : matchingRecipes(world, stack)) {
            if (recipe.getRequiredFluid().test(toFill)) {
                List<ItemStack> results = recipe.rollResults(world.random);
                availableFluid.shrink(requiredAmount);
                stack.shrink(1);
                return results.isEmpty() ? ItemStack.EMPTY : results.get(0);
            }
        }
        return GenericItemFilling.fillItem(world, requiredAmount, stack, availableFluid);
    }

    private static List<FillingRecipe> matchingRecipes(Level world, ItemStack stack) {
        SingleRecipeInput input = new SingleRecipeInput(stack);
        RecipeType<FillingRecipe> type = AllRecipeTypes.FILLING.getType();
        List<FillingRecipe> found = new ArrayList<>();
        for (RecipeHolder<FillingRecipe> holder : world.getRecipeManager().getAllRecipesFor(type)) {
            if (AllRecipeTypes.CAN_BE_AUTOMATED.test(holder) && holder.value().matches(input, world)) {
                found.add(holder.value());
            }
        }
        return found;
    }
}
