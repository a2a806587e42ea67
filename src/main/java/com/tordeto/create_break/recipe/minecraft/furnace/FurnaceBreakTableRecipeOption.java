/*
 * Represents a smelting option on the break table that, once crafted, awards experience the way a
 * furnace does, scaled by the number of items crafted. It keeps its own reference to the
 * SmeltingRecipe, because onCrafted needs the recipe's experience value later. Both constructors
 * set that reference, either directly or by unwrapping a RecipeHolder.
 */
package com.tordeto.create_break.recipe.minecraft.furnace;

import com.tordeto.create_break.recipe.BreakTableItemSource;
import com.tordeto.create_break.recipe.BreakTableRecipeOption;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public class FurnaceBreakTableRecipeOption extends BreakTableRecipeOption {

    private final SmeltingRecipe recipe;

    public FurnaceBreakTableRecipeOption(SmeltingRecipe recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        super(recipe, result, consumedSources, linkedStorage);
        this.recipe = recipe;
    }

    public FurnaceBreakTableRecipeOption(RecipeHolder<SmeltingRecipe> recipeHolder, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        super(recipeHolder, result, consumedSources, linkedStorage);
        this.recipe = recipeHolder.value();
    }

    @Override
    public void onCrafted(Player player, int craftedCount) {
        // Nothing is awarded when the count is zero or negative, or when the recipe grants no
        // experience.
        if (craftedCount <= 0 || recipe.getExperience() <= 0.0F) {
            return;
        }
        // Orbs are spawned only on the server; a call on a client-side level does nothing.
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The fractional part of the experience is awarded as a chance for one extra point.
        float rawExperience = craftedCount * recipe.getExperience();
        // Example: 3 items at 0.35 experience each gives about 1.05, which floors to 1 and leaves
        // about 0.05. That is roughly a 5% chance of 2 points instead of 1.
        int totalExperience = Mth.floor(rawExperience);
        float remainder = Mth.frac(rawExperience);
        if (remainder > 0.0F && player.getRandom().nextFloat() < remainder) {
            totalExperience++;
        }
        if (totalExperience > 0) {
            // ExperienceOrb.award spawns orbs at the player's position to make up the total.
            ExperienceOrb.award(serverLevel, player.position(), totalExperience);
        }
    }
}
