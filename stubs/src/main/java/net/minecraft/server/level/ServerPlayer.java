// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerPlayer: opens menus and keeps the client's menu in sync through sync packets.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    private final Set<ResourceLocation> knownRecipes = new HashSet<>();
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] initialData) {
            send(new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(), items, carried));
            for (int i = 0; i < initialData.length; i++) {
                sendDataChange(menu, i, initialData[i]);
            }
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), slot, stack));
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            send(new ClientboundContainerSetSlotPacket(-1, menu.incrementStateId(), -1, stack));
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            send(new ClientboundContainerSetDataPacket(menu.containerId, id, value));
        }
    };

    // The game's constructor takes the server and a GameProfile; the stand-in takes the level and a name.
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        // This stub does it at construction. The game hooks up the inventory menu's synchronizer
        // later, when the player joins or respawns.
        initMenu(inventoryMenu);
    }

    // Until the host connects the player there is nobody to tell.
    private void send(Packet<?> packet) {
        if (connection != null) {
            connection.send(packet);
        }
    }

    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(containerSynchronizer);
    }

    private void nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
    }

    // NeoForge: the writer fills the buffer the client's IContainerFactory reads.
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider menuProvider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (menuProvider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        nextContainerCounter();
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            // When no menu is made, the game also shows a spectator a message that the container
            // can't be opened; this stub only returns empty.
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = null;
        if (extraDataWriter != null) {
            extraData = new RegistryFriendlyByteBuf(level().registryAccess());
            extraDataWriter.accept(extraData);
        }
        // Set before the packet goes out: the host delivers it at once, and what the client's screen sends back (as it
        // opens) must find the new menu, as in the game, where the server reads it only after this method.
        containerMenu = menu;
        send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), menuProvider.getDisplayName(), extraData));
        initMenu(menu);
        // NeoForge also posts a PlayerContainerEvent.Open at this point; no event is posted in
        // this stub.
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        inventoryMenu.transferState(containerMenu);
        containerMenu = inventoryMenu;
    }

    @Override
    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        // Only collects the ids in this set and counts the new ones. The game's version also sends
        // the newly learned recipes to the client.
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (knownRecipes.add(recipe.id())) {
                added++;
            }
        }
        return added;
    }
}
