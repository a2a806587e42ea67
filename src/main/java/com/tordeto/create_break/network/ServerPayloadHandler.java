/*
 * Routes three client-sent packets to the BreakTableMenu that the sending player has open. Each
 * public handler wraps its payload data in a callback and hands it to one shared helper. The
 * helper queues the callback with enqueueWork and runs it only if the player's open menu is a
 * BreakTableMenu.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.menu.BreakTableMenu;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerPayloadHandler {

    private ServerPayloadHandler() {
    }

    public static void handleStoredItemClick(ClickStoredItemPayload payload, IPayloadContext context) {
        handleBreakTableMenu(context, breakTableMenu -> breakTableMenu.handleStoredItemClick(payload.index()));
    }

    public static void handleRememberJeiTransferRecipe(RememberJeiTransferRecipePayload payload, IPayloadContext context) {
        handleBreakTableMenu(context, breakTableMenu -> breakTableMenu.rememberJeiTransferRecipe(payload.recipeId()));
    }

    /**
     * The payload's contents are unused, so its arrival alone triggers the linked-recipe display
     * sync.
     */
    public static void handleRequestLinkedRecipes(RequestLinkedRecipesPayload ignored, IPayloadContext context) {
        handleBreakTableMenu(context, BreakTableMenu::requestLinkedRecipeDisplaySync);
    }

    private static void handleBreakTableMenu(IPayloadContext networkContext, Consumer<BreakTableMenu> action) {
        // The player and menu are read inside the queued task, not when the packet arrives.
        networkContext.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) networkContext.player();
            if (player == null) {
                return;
            }
            // A packet that arrives after the player switched away from a BreakTableMenu in
            // containerMenu is silently dropped.
            if (player.containerMenu instanceof BreakTableMenu breakTableMenu) {
                action.accept(breakTableMenu);
            }
        });
    }
}
