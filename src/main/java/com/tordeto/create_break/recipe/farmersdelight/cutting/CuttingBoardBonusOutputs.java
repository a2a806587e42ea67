/*
 * Gives the player the extra cutting-board outputs for a batch of crafts. Each ChanceResult is
 * either added outright for every craft or rolled once per craft. All the collected stacks are
 * then handed to the player through BreakTableOutputStacks.giveOrDrop.
 */
package com.tordeto.create_break.recipe.farmersdelight.cutting;

import com.tordeto.create_break.recipe.BreakTableOutputStacks;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import vectorwing.farmersdelight.common.crafting.ingredient.ChanceResult;

public final class CuttingBoardBonusOutputs {
    private CuttingBoardBonusOutputs() {
    }

    public static void rollAndGive(Player player, List<ChanceResult> outputs, int fortuneLevel, int craftedCount) {
        // An empty output list, or a craftedCount of zero or less, gives nothing.
        if (outputs.isEmpty() || craftedCount <= 0) {
            return;
        }

        List<ItemStack> rolledOutputs = BreakTableOutputStacks.collector();
        for (ChanceResult output : outputs) {
            // Outputs with chance 1.0 or more skip the roll, so three crafts add the stack three
            // times in one addRepeated call. Any lower chance is rolled separately for each craft
            // with the level's random source and the given level.
            if (output.getChance() >= 1.0F) {
                BreakTableOutputStacks.addRepeated(rolledOutputs, output.getStack(), craftedCount);
            } else {
                for (int i = 0; i < craftedCount; i++) {
                    BreakTableOutputStacks.add(rolledOutputs, output.rollOutput(player.m_9236_().f_46441_, fortuneLevel));
                }
            }
        }
        BreakTableOutputStacks.giveOrDrop(player, rolledOutputs);
    }

}
