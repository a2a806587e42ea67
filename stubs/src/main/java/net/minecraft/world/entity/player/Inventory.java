// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.player.Inventory: 36 item slots, 4 armor, 1 offhand, with the game's merging.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.inventory.StackedContentsCompatible;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, StackedContentsCompatible {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, origin) && destination.isStackable()
                && destination.getCount() < getMaxStackSize(destination);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    // The selected slot and the offhand are tried before the other slots, like the game.
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == NOT_FOUND_INDEX) {
            slot = getFreeSlot();
        }
        return slot == NOT_FOUND_INDEX ? stack.getCount() : addResource(slot, stack);
    }

    // Returns how many items of the stack are left over.
    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack current = getItem(slot);
        int room = getMaxStackSize(stack) - (current.isEmpty() ? 0 : current.getCount());
        int moved = Math.min(count, room);
        if (moved <= 0) {
            return count;
        }
        // The game also sets a pop time of 5 on the stack it fills, for the client's pick-up
        // animation. This stub keeps no pop time.
        if (current.isEmpty()) {
            setItem(slot, stack.copyWithCount(moved));
        } else {
            current.grow(moved);
        }
        return count - moved;
    }

    /** True only when the whole stack went in; the stack is shrunk by what was added. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.isDamaged()) {
            if (slot == -1) {
                slot = getFreeSlot();
            }
            if (slot >= 0) {
                // The game sets a pop time on the placed stack here as well; this stub skips it.
                items.set(slot, stack.copyAndClear());
                return true;
            }
            if (player.hasInfiniteMaterials()) {
                stack.setCount(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            stack.setCount(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, true);
    }

    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == NOT_FOUND_INDEX) {
                slot = getFreeSlot();
            }
            if (slot == NOT_FOUND_INDEX) {
                player.drop(stack, false);
                break;
            }
            int room = stack.getMaxStackSize() - getItem(slot).getCount();
            if (add(slot, stack.split(room)) && sendPacket && player instanceof ServerPlayer serverPlayer
                    && serverPlayer.connection != null) {
                // Container id -2 addresses the player's inventory slot directly.
                serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(-2, 0, slot, getItem(slot)));
            }
        }
    }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) {
                return list;
            }
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public ItemStack removeItem(int index, int count) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list != null && !list.get(slot[0]).isEmpty() ? ContainerHelper.removeItem(list, slot[0], count) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        if (list == null || list.get(slot[0]).isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = list.get(slot[0]);
        list.set(slot[0], ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        if (list != null) {
            list.set(slot[0], stack);
        }
    }

    @Override
    public ItemStack getItem(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.EMPTY : list.get(slot[0]);
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does nothing here. The game's Inventory counts each call in a change counter, which this
     * stub lacks.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }

    @Override
    public void fillStackedContents(StackedContents contents) {
        for (ItemStack stack : items) {
            contents.accountSimpleStack(stack);
        }
    }
}
