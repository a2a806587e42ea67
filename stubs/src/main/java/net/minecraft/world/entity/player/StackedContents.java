// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.player.StackedContents: counts of the items offered to the recipe book.
package net.minecraft.world.entity.player;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StackedContents {
    public final Map<Item, Integer> contents = new LinkedHashMap<>();

    // The game counts only plain stacks here (no damage, enchantments or custom name).
    public void accountSimpleStack(ItemStack stack) {
        if (!stack.isDamaged() && !stack.isEnchanted() && !stack.has(net.minecraft.core.component.DataComponents.CUSTOM_NAME)) {
            accountStack(stack);
        }
    }

    public void accountStack(ItemStack stack) {
        accountStack(stack, stack.getMaxStackSize());
    }

    public void accountStack(ItemStack stack, int maxStackSize) {
        if (!stack.isEmpty()) {
            put(stack.getItem(), Math.min(maxStackSize, stack.getCount()));
        }
    }

    public void put(Item item, int count) {
        contents.merge(item, count, Integer::sum);
    }
}
