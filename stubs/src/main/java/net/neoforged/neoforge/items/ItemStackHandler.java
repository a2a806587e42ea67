// Stand-in for NeoForge 21.1 net.neoforged.neoforge.items.ItemStackHandler: a plain list of stacks (the mod only sets and reads).
package net.neoforged.neoforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // There is no slot range check here, unlike NeoForge, which throws its own
        // RuntimeException for a bad slot; here the list's own index check fails instead.
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    protected void onContentsChanged(int slot) {
    }
}
