// Stand-in for Create 6 com.simibubi.create.content.processing.recipe.ProcessingOutput: an output stack with a chance per item.
package com.simibubi.create.content.processing.recipe;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class ProcessingOutput {
    public static final ProcessingOutput EMPTY = new ProcessingOutput(ItemStack.EMPTY, 1);

    private final ItemStack stack;
    private final float chance;

    public ProcessingOutput(ItemStack stack, float chance) {
        this.stack = stack;
        this.chance = chance;
    }

    public ItemStack getStack() {
        return stack;
    }

    public float getChance() {
        return chance;
    }

    // Each item of the stack is rolled on its own, so a stack of 3 at 50% gives 0 to 3 items.
    public ItemStack rollOutput(RandomSource random) {
        int count = 0;
        for (int i = 0; i < stack.getCount(); i++) {
            if (random.nextFloat() <= chance) {
                count++;
            }
        }
        return count == 0 ? ItemStack.EMPTY : stack.copyWithCount(count);
    }
}
