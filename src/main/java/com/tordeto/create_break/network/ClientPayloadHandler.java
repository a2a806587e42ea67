/*
 * Applies server-sent break table updates on the client, reading the current client state through
 * Minecraft.getInstance(). Item lists go straight to an open break table screen. Linked-recipe and
 * fluid-preview updates go to the player's open break table menu, and only when its container id
 * matches the payload's.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.client.screen.BreakTableScreen;
import com.tordeto.create_break.menu.BreakTableMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public class ClientPayloadHandler {
    public static void handleItemUpdate(List<ItemStack> items) {
        Minecraft minecraft = Minecraft.getInstance();
        // Item updates carry no container id, so they reach whichever break table screen is open.
        if (minecraft.screen instanceof BreakTableScreen screen) {
            screen.updateStoredItems(items);
        }
    }

    public static void handleLinkedRecipeUpdate(LinkedRecipeUpdatePayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.containerMenu instanceof BreakTableMenu menu) {
            // Payloads naming another container id are dropped, so an update for one menu instance
            // never reaches another.
            if (menu.containerId != payload.containerId()) {
                return;
            }

            menu.updateLinkedRecipes(payload.recipes());
            // The menu is updated even when no screen is open; the screen is refreshed only when
            // it shows this same menu.
            if (minecraft.screen instanceof BreakTableScreen screen && screen.getMenu() == menu) {
                screen.updateLinkedRecipes(payload.recipes());
            }
        }
    }

    public static void handleFluidResultPreview(FluidResultPreviewPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.containerMenu instanceof BreakTableMenu menu) {
            if (menu.containerId != payload.containerId()) {
                return;
            }

            // Unlike linked recipes, the fluid preview touches only the menu, not the screen.
            menu.updateFluidResultPreview(payload.fluid());
        }
    }
}
