// Stand-in for Create 6 com.simibubi.create.content.fluids.potion.PotionMixingRecipes: the mixer's brewing recipes, made from the level's brewing mixes.
package com.simibubi.create.content.fluids.potion;

import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class PotionMixingRecipes {
    private static final int AMOUNT = 1000;

    // Every brewing ingredient is tried on every potion in every bottle; each pair that brews something
    // becomes a mixing recipe from the input potion's fluid to the output potion's fluid.
    public static List<RecipeHolder<MixingRecipe>> createRecipes(Level level) {
        PotionBrewing brewing = level.potionBrewing();
        List<Holder.Reference<Potion>> potions = BuiltInRegistries.POTION.holders().toList();
        List<RecipeHolder<MixingRecipe>> recipes = new ArrayList<>();
        for (Item reagent : BuiltInRegistries.ITEM) {
            ItemStack reagentStack = new ItemStack(reagent);
            if (reagentStack.isEmpty() || !brewing.isIngredient(reagentStack)) {
                continue;
            }
            for (Item bottle : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
                for (Holder<Potion> potion : potions) {
                    ItemStack input = PotionContents.createItemStack(bottle, potion);
                    ItemStack output = brewing.mix(reagentStack, input);
                    if (ItemStack.isSameItemSameComponents(input, output)) {
                        continue;
                    }
                    // Create's own brewing recipes for the mixer also need a heated basin. This
                    // stub sets no heat condition on them.
                    MixingRecipe recipe = new MixingRecipe(List.of(Ingredient.of(reagent)),
                            List.of(ingredientOf(PotionFluid.getFluidFromPotionItem(input, AMOUNT))),
                            List.of(), List.of(PotionFluid.getFluidFromPotionItem(output, AMOUNT)));
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(Create.ID, "potion_mixing_vanilla_" + recipes.size());
                    recipes.add(new RecipeHolder<>(id, recipe));
                }
            }
        }
        return recipes;
    }

    private static SizedFluidIngredient ingredientOf(FluidStack fluid) {
        if (fluid.is(Fluids.WATER)) {
            return SizedFluidIngredient.of(Fluids.WATER, fluid.getAmount());
        }
        return new SizedFluidIngredient(new SameComponentsIngredient(fluid), fluid.getAmount());
    }

    // Matches the fluid and its components (potion and bottle type), like NeoForge's DataComponentFluidIngredient.
    private static final class SameComponentsIngredient extends FluidIngredient {
        private final FluidStack fluid;

        SameComponentsIngredient(FluidStack fluid) {
            super(f -> f == fluid.getFluid());
            this.fluid = fluid.copy();
        }

        @Override
        public boolean test(FluidStack stack) {
            return super.test(stack) && FluidStack.isSameFluidSameComponents(fluid, stack);
        }
    }
}
