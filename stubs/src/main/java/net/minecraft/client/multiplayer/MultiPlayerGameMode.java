// Stand-in for Minecraft 1.21.1 net.minecraft.client.multiplayer.MultiPlayerGameMode: slot clicks are applied to the client
// menu and then handled by the server as the game's container-click packet is.
package net.minecraft.client.multiplayer;

import com.mojang.logging.LogUtils;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import org.slf4j.Logger;

public class MultiPlayerGameMode {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            LOGGER.warn("Ignoring click in mismatching container. Click in {}, player has {}.", containerId, menu.containerId);
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        // Unlike the game's server handler, this skips the spectator and state-id checks, so a
        // stale click is never answered with a full resync.
        connection.sendToServer(server -> {
            AbstractContainerMenu serverMenu = server.containerMenu;
            if (serverMenu.containerId != containerId || !serverMenu.stillValid(server)) {
                return;
            }
            if (slotId != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && slotId != -1
                    && (slotId < 0 || slotId >= serverMenu.slots.size())) {
                return;
            }
            serverMenu.clicked(slotId, mouseButton, clickType, server);
            serverMenu.broadcastChanges();
        });
    }
}
