// Stand-in for NeoForge 21.1 net.neoforged.neoforge.network.handling.IPayloadContext: the receiving side of one payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The LocalPlayer on the client, the sending ServerPlayer on the server.
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
