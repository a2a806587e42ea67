// Stand-in for Minecraft 1.21.1 net.minecraft.network.protocol.game.ClientboundOpenScreenPacket as plain data; also carries NeoForge's extra-data buffer.
package net.minecraft.network.protocol.game;

import org.jetbrains.annotations.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public class ClientboundOpenScreenPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final MenuType<?> type;
    private final Component title;
    @Nullable
    private final RegistryFriendlyByteBuf extraData;

    // Stand-in shape: NeoForge sends the menu's extra data in its own payload; here it rides along.
    public ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title, @Nullable RegistryFriendlyByteBuf extraData) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
        this.extraData = extraData;
    }

    public int getContainerId() {
        return containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    public Component getTitle() {
        return title;
    }

    @Nullable
    public RegistryFriendlyByteBuf getExtraData() {
        return extraData;
    }
}
