package com.tordeto.create_break.network;

import com.tordeto.create_break.menu.BreakTableMenu;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ServerPayloadHandler {

    private ServerPayloadHandler() {
    }

    public static void handleStoredItemClick(ClickStoredItemPayload payload, Supplier<NetworkEvent.Context> context) {
        handleBreakTableMenu(context, breakTableMenu -> breakTableMenu.handleStoredItemClick(payload.index()));
    }

    public static void handleRememberJeiTransferRecipe(RememberJeiTransferRecipePayload payload, Supplier<NetworkEvent.Context> context) {
        handleBreakTableMenu(context, breakTableMenu -> breakTableMenu.rememberJeiTransferRecipe(payload.recipeId()));
    }

    public static void handleRequestLinkedRecipes(RequestLinkedRecipesPayload ignored, Supplier<NetworkEvent.Context> context) {
        handleBreakTableMenu(context, BreakTableMenu::requestLinkedRecipeDisplaySync);
    }

    private static void handleBreakTableMenu(Supplier<NetworkEvent.Context> context, Consumer<BreakTableMenu> action) {
        NetworkEvent.Context networkContext = context.get();
        // Menu state is touched on the server thread via enqueueWork, not on the network thread
        // that delivers the packet.
        networkContext.enqueueWork(() -> {
            ServerPlayer player = networkContext.getSender();
            // No sending player means no menu to act on.
            if (player == null) {
                return;
            }
            // A packet that arrives after the player switched away from a BreakTableMenu in
            // f_36096_ is silently dropped.
            if (player.f_36096_ instanceof BreakTableMenu breakTableMenu) {
                action.accept(breakTableMenu);
            }
        });
        // Marked handled at once, since the queued work runs later.
        networkContext.setPacketHandled(true);
    }
}
