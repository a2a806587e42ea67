// Stand-in for Minecraft 1.21.1 net.minecraft.client.multiplayer.ClientPacketListener: applies the server's menu packets
// to the client, as the game's handlers do. The way back to the server is a direct call on the ServerPlayer (one JVM).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer server;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    // Client -> server: runs the server's handling of what the client sent, on the connected ServerPlayer.
    public void sendToServer(Consumer<ServerPlayer> serverHandling) {
        serverHandling.accept(server);
    }

    /**
     * Dispatches on packet class here, where the game has each packet call its own handler; any
     * packet type not listed is silently dropped.
     */
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundOpenScreenPacket open) {
            handleOpenScreen(open);
        } else if (packet instanceof ClientboundContainerSetContentPacket content) {
            handleContainerContent(content);
        } else if (packet instanceof ClientboundContainerSetSlotPacket slot) {
            handleContainerSetSlot(slot);
        } else if (packet instanceof ClientboundContainerSetDataPacket data) {
            handleContainerSetData(data);
        } else if (packet instanceof ClientboundContainerClosePacket) {
            minecraft.player.clientSideCloseContainer();
        }
    }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        if (packet.getExtraData() == null) {
            MenuScreens.create(packet.getType(), minecraft, packet.getContainerId(), packet.getTitle());
        } else {
            openWithExtraData(packet.getType(), packet.getContainerId(), packet.getTitle(), packet);
        }
    }

    // NeoForge's path for menus opened with extra data: the menu is built from the buffer the server wrote.
    private <T extends AbstractContainerMenu> void openWithExtraData(MenuType<T> type, int containerId, Component title,
                                                                     ClientboundOpenScreenPacket packet) {
        MenuScreens.getScreenFactory(type).ifPresentOrElse(factory -> {
            LocalPlayer player = minecraft.player;
            Inventory inventory = player.getInventory();
            T menu = type.create(containerId, inventory, packet.getExtraData());
            var screen = factory.create(menu, inventory, title);
            player.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        }, () -> MenuScreens.create(null, minecraft, containerId, title));
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        LocalPlayer player = minecraft.player;
        if (packet.getContainerId() == 0) {
            player.inventoryMenu.initializeContents(packet.getStateId(), packet.getItems(), packet.getCarriedItem());
        } else if (packet.getContainerId() == player.containerMenu.containerId) {
            player.containerMenu.initializeContents(packet.getStateId(), packet.getItems(), packet.getCarriedItem());
        }
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        LocalPlayer player = minecraft.player;
        // The game skips the carried item while the creative inventory screen is open and, for
        // container 0, sends only hotbar slots straight to the inventory menu (marking grown
        // stacks to animate), others going to the open menu; this stub applies every such packet
        // as is.
        if (packet.getContainerId() == ClientboundContainerSetSlotPacket.CARRIED_ITEM) {
            player.containerMenu.setCarried(packet.getItem());
        } else if (packet.getContainerId() == ClientboundContainerSetSlotPacket.PLAYER_INVENTORY) {
            player.getInventory().setItem(packet.getSlot(), packet.getItem());
        } else if (packet.getContainerId() == 0) {
            player.inventoryMenu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        } else if (packet.getContainerId() == player.containerMenu.containerId) {
            player.containerMenu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        }
    }

    public void handleContainerSetData(ClientboundContainerSetDataPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player.containerMenu != null && player.containerMenu.containerId == packet.getContainerId()) {
            player.containerMenu.setData(packet.getId(), packet.getValue());
        }
    }
}
