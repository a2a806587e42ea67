/*
 * Offers a smelting recipe as a break-table option that, once crafted, spawns experience orbs at
 * the player's position on the server. The total is the craft count times the recipe's m_43750_
 * value.
 */
package com.tordeto.create_break.recipe;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public class FurnaceBreakTableRecipeOption extends BreakTableRecipeOption {
    private final SmeltingRecipe recipe;

    public FurnaceBreakTableRecipeOption(SmeltingRecipe recipe, ItemStack result, List<BreakTableItemSource> consumedSources, Container linkedStorage) {
        super(recipe, result, consumedSources, linkedStorage);
        this.recipe = recipe;
    }

    @Override
    public void onCrafted(Player player, int crafts) {
        // Zero or negative crafts, or a non-positive per-craft value, award nothing.
        if (crafts <= 0 || recipe.m_43750_() <= 0.0F) {
            return;
        }

        // Orbs are spawned only on a server level; elsewhere the method returns with no effect.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Worked example: 4 crafts at 0.35 give 1.4, so one point is certain and a second comes
        // with probability 0.4.
        float experience = crafts * recipe.m_43750_();
        int experienceOrbs = Mth.m_14143_(experience);
        // The fractional part is awarded as one extra point with matching probability
        float fraction = Mth.m_14187_(experience);
        if (fraction > 0.0F && player.m_217043_().m_188501_() < fraction) {
            experienceOrbs++;
        }

        // No orb is spawned when the total rounds to zero points.
        if (experienceOrbs > 0) {
            ExperienceOrb.m_147082_(serverLevel, player.m_20182_(), experienceOrbs);
        }
    }
}
