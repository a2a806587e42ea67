// Stand-in for JEI 19's mezz.jei.common.network.packets.PacketRecipeTransfer: the server moves the planned items into the grid.
package mezz.jei.common.network.packets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// operations: {grid slot index, source slot index}, one item each.
public record PacketRecipeTransfer(List<int[]> operations, List<Integer> craftingSlots, List<Integer> inventorySlots)
        implements CustomPacketPayload {
    public static final Type<PacketRecipeTransfer> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("jei", "recipe_transfer"));
    public static final StreamCodec<FriendlyByteBuf, PacketRecipeTransfer> STREAM_CODEC =
            StreamCodec.of(PacketRecipeTransfer::write, PacketRecipeTransfer::read);

    private static void write(FriendlyByteBuf buf, PacketRecipeTransfer packet) {
        buf.writeVarInt(packet.operations.size());
        for (int[] operation : packet.operations) {
            buf.writeVarInt(operation[0]);
            buf.writeVarInt(operation[1]);
        }
        writeInts(buf, packet.craftingSlots);
        writeInts(buf, packet.inventorySlots);
    }

    private static PacketRecipeTransfer read(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<int[]> operations = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            operations.add(new int[]{buf.readVarInt(), buf.readVarInt()});
        }
        return new PacketRecipeTransfer(operations, readInts(buf), readInts(buf));
    }

    private static void writeInts(FriendlyByteBuf buf, List<Integer> values) {
        buf.writeVarInt(values.size());
        values.forEach(buf::writeVarInt);
    }

    private static List<Integer> readInts(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            values.add(buf.readVarInt());
        }
        return values;
    }

    /**
     * Unlike JEI's server handler, which checks the sent slot indexes against the player's open
     * container before moving anything, this stub checks nothing: it applies the client's indexes
     * to whatever menu the player has open.
     */
    public static void handle(PacketRecipeTransfer packet, IPayloadContext context) {
        Player player = context.player();
        AbstractContainerMenu menu = player.containerMenu;
        // Take the planned items first (grid slots may be sources too), per target grid slot.
        Map<Integer, ItemStack> taken = new LinkedHashMap<>();
        for (int[] operation : packet.operations) {
            Slot source = menu.getSlot(operation[1]);
            ItemStack have = taken.get(operation[0]);
            if (source.getItem().isEmpty() || (have != null && !ItemStack.isSameItemSameComponents(have, source.getItem()))) {
                continue;
            }
            ItemStack one = source.remove(1);
            if (have == null) {
                taken.put(operation[0], one);
            } else {
                have.grow(one.getCount());
            }
        }
        // Whatever else is in the grid goes back to the inventory slots (or is dropped).
        for (int index : packet.craftingSlots) {
            Slot slot = menu.getSlot(index);
            ItemStack rest = slot.getItem();
            if (!rest.isEmpty()) {
                slot.set(ItemStack.EMPTY);
                rest = insert(menu, packet.inventorySlots, rest, false);
                rest = insert(menu, packet.inventorySlots, rest, true);
                if (!rest.isEmpty()) {
                    player.drop(rest, false);
                }
            }
        }
        taken.forEach((index, stack) -> menu.getSlot(index).set(stack));
        menu.broadcastChanges();
    }

    private static ItemStack insert(AbstractContainerMenu menu, List<Integer> slots, ItemStack stack, boolean empty) {
        for (int index : slots) {
            Slot slot = menu.getSlot(index);
            if (!stack.isEmpty() && slot.getItem().isEmpty() == empty) {
                stack = slot.safeInsert(stack);
            }
        }
        return stack;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
