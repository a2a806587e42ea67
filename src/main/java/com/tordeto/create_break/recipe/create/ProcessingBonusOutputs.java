/*
 * Turns a recipe's extra processing outputs into items for a number of crafts and passes them all
 * to BreakTableOutputStacks.giveOrDrop in one call. An output with a chance of 1 or more is added
 * craftedCount times without a roll. Any other output is rolled once per craft with the player's
 * random source, so 3 crafts give three separate rolls.
 */
package com.tordeto.create_break.recipe.create;

import com.tordeto.create_break.recipe.BreakTableOutputStacks;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ProcessingBonusOutputs {
    private ProcessingBonusOutputs() {
    }

    public static void rollAndGive(Player player, List<ProcessingOutput> outputs, int craftedCount) {
        // An empty list or a count of zero or less gives nothing.
        if (outputs.isEmpty() || craftedCount <= 0) {
            return;
        }

        List<ItemStack> rolledOutputs = BreakTableOutputStacks.collector();
        for (ProcessingOutput output : outputs) {
            if (output.getChance() >= 1.0F) {
                BreakTableOutputStacks.addRepeated(rolledOutputs, output.getStack(), craftedCount);
                continue;
            }

            for (int i = 0; i < craftedCount; i++) {
                BreakTableOutputStacks.add(rolledOutputs, output.rollOutput(player.getRandom()));
            }
        }

        BreakTableOutputStacks.giveOrDrop(player, rolledOutputs);
    }
}
