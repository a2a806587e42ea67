// Stand-in for Minecraft 1.21.1 net.minecraft.client.player.LocalPlayer: the client's player; closing a menu tells the server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    // The game's constructor also takes stats and the recipe book; the stand-in takes the player's name.
    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, String name) {
        super(level, name);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void closeContainer() {
        int containerId = containerMenu.containerId;
        connection.sendToServer(server -> {
            if (server.containerMenu.containerId == containerId) {
                server.doCloseContainer();
            }
        });
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
