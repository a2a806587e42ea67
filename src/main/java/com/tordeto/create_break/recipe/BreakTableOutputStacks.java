/*
 * Gathers crafted outputs into a list of merged stacks and hands them to a player. Merged counts
 * may go far above the stack limit; they are split back into legal stack sizes only when given,
 * and any part the inventory refuses is dropped at the player.
 */
package com.tordeto.create_break.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class BreakTableOutputStacks {
    private BreakTableOutputStacks() {
    }

    public static List<ItemStack> collector() {
        return new ArrayList<>();
    }

    /**
     * Merges into the first entry with the same item and components whose count can take it without
     * passing Integer.MAX_VALUE, so counts may exceed the max stack size. The first sighting is
     * stored as a copy, and later merges grow that copy.
     */
    public static void add(List<ItemStack> outputs, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        for (ItemStack existing : outputs) {
            if (ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() <= Integer.MAX_VALUE - stack.getCount()) {
                existing.grow(stack.getCount());
                return;
            }
        }
        outputs.add(stack.copy());
    }

    /**
     * The product is computed in long so that large multipliers cannot overflow, then passed to
     * add in chunks of at most Integer.MAX_VALUE. Example: a stack of 2 with multiplier 3 adds one
     * chunk of 6.
     */
    public static void addRepeated(List<ItemStack> outputs, ItemStack stack, int multiplier) {
        if (stack.isEmpty() || multiplier <= 0) {
            return;
        }
        long totalCount = (long) stack.getCount() * (long) multiplier;
        while (totalCount > 0L) {
            ItemStack copy = stack.copy();
            copy.setCount((int) Math.min(Integer.MAX_VALUE, totalCount));
            add(outputs, copy);
            totalCount -= copy.getCount();
        }
    }

    /**
     * Items whose feature flags are disabled in the player's level are neither given nor dropped.
     */
    public static void giveOrDrop(Player player, List<ItemStack> outputs) {
        for (ItemStack stack : outputs) {
            if (!stack.isItemEnabled(player.level().enabledFeatures())) {
                continue;
            }
            giveOrDropStacked(player, stack);
        }
    }

    public static void giveOrDropStacked(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        // Example: 100 of an item that stacks to 64 is given as 64, then 36.
        int maxStackSize = Math.max(1, stack.getMaxStackSize());
        int remainingCount = stack.getCount();
        while (remainingCount > 0) {
            ItemStack split = stack.copy();
            split.setCount(Math.min(maxStackSize, remainingCount));
            giveOrDropSingleStack(player, split);
            remainingCount -= split.getCount();
        }
    }

    private static void giveOrDropSingleStack(Player player, ItemStack stack) {
        ItemStack remaining = stack.copy();
        // Inventory.add shrinks the stack it is given, so only the part it could not place is
        // dropped.
        if (!player.getInventory().add(remaining) && !remaining.isEmpty()) {
            player.drop(remaining, false);
        }
    }
}
