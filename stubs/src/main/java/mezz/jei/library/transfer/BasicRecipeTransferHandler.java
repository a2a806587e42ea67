// Stand-in for JEI 19's BasicRecipeTransferHandler: plans on the client which slot feeds which grid slot,
// then the server moves the items (PacketRecipeTransfer).
package mezz.jei.library.transfer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.common.network.packets.PacketRecipeTransfer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public class BasicRecipeTransferHandler<C extends AbstractContainerMenu, R> implements IRecipeTransferHandler<C, R> {
    private final IRecipeTransferInfo<C, R> info;

    public BasicRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
        this.info = info;
    }

    @Override
    public Class<? extends C> getContainerClass() {
        return info.getContainerClass();
    }

    @Override
    public Optional<MenuType<C>> getMenuType() {
        return info.getMenuType();
    }

    @Override
    public RecipeType<R> getRecipeType() {
        return info.getRecipeType();
    }

    @Override
    @Nullable
    public IRecipeTransferError transferRecipe(C container, R recipe, IRecipeSlotsView recipeSlots, Player player,
                                               boolean maxTransfer, boolean doTransfer) {
        // This stub skips JEI's first check, which returns a user-facing error when the server
        // does not have JEI; here the packet is sent regardless.
        if (!info.canHandle(container, recipe)) {
            return new TransferError(IRecipeTransferError.Type.INTERNAL, Component.literal("Cannot handle recipe"));
        }
        List<Slot> craftingSlots = info.getRecipeSlots(container, recipe);
        List<Slot> inventorySlots = info.getInventorySlots(container, recipe);
        List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        if (inputs.size() > craftingSlots.size()) {
            return new TransferError(IRecipeTransferError.Type.INTERNAL, Component.literal("Recipe is larger than the grid"));
        }

        // Items already in the grid count as available, like the inventory's.
        List<Slot> sources = new ArrayList<>(craftingSlots);
        sources.addAll(inventorySlots);
        int[] left = new int[sources.size()];
        for (int i = 0; i < left.length; i++) {
            left[i] = sources.get(i).getItem().getCount();
        }

        // One "set" is one item per input; maxTransfer repeats sets up to a full stack.
        List<int[]> operations = new ArrayList<>();
        int sets = 0;
        int limit = maxTransfer ? 64 : 1;
        while (sets < limit) {
            int[] trial = left.clone();
            List<int[]> setOperations = new ArrayList<>();
            boolean complete = true;
            for (int i = 0; i < inputs.size() && complete; i++) {
                List<ItemStack> wanted = inputs.get(i).getItemStacks().toList();
                if (wanted.isEmpty()) {
                    continue;
                }
                int source = findSource(sources, trial, wanted, sets + 1);
                if (source < 0) {
                    complete = false;
                } else {
                    trial[source]--;
                    setOperations.add(new int[]{craftingSlots.get(i).index, sources.get(source).index});
                }
            }
            if (!complete) {
                break;
            }
            operations.addAll(setOperations);
            left = trial;
            sets++;
        }
        // JEI's missing-items error also marks which recipe slots lack items; this one carries
        // only the message.
        if (sets == 0) {
            return new TransferError(IRecipeTransferError.Type.USER_FACING,
                    Component.translatable("jei.tooltip.error.recipe.transfer.missing"));
        }

        // What stays in the grid goes back to the inventory: there must be a free slot for each such stack.
        int leftovers = 0;
        for (int i = 0; i < craftingSlots.size(); i++) {
            if (left[i] > 0) {
                leftovers++;
            }
        }
        int free = 0;
        for (int i = craftingSlots.size(); i < sources.size(); i++) {
            if (left[i] == 0) {
                free++;
            }
        }
        if (leftovers > free) {
            return new TransferError(IRecipeTransferError.Type.USER_FACING,
                    Component.translatable("jei.tooltip.error.recipe.transfer.inventory.full"));
        }

        if (doTransfer) {
            PacketDistributor.sendToServer(new PacketRecipeTransfer(operations, indexes(craftingSlots), indexes(inventorySlots)));
        }
        return null;
    }

    // A slot with an item of the wanted kind left, whose stack can hold `count` of it.
    private static int findSource(List<Slot> sources, int[] left, List<ItemStack> wanted, int count) {
        for (int i = 0; i < sources.size(); i++) {
            ItemStack stack = sources.get(i).getItem();
            if (left[i] > 0 && count <= stack.getMaxStackSize()
                    && wanted.stream().anyMatch(option -> ItemStack.isSameItem(option, stack))) {
                return i;
            }
        }
        return -1;
    }

    private static List<Integer> indexes(List<Slot> slots) {
        return slots.stream().map(slot -> slot.index).toList();
    }
}
