/*
 * Intercepts Polymorph's recipe-selection packet on the server before Polymorph's own handler
 * runs. Recipe ids in this mod's namespace go to the player's open break table menu. If the menu
 * accepts the id, Polymorph's handling is cancelled; otherwise the packet continues through
 * Polymorph unchanged.
 */
package com.tordeto.create_break.mixins;

import com.illusivesoulworks.polymorph.common.network.client.CPacketPlayerRecipeSelection;
import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.menu.BreakTableMenu;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CPacketPlayerRecipeSelection.class, remap = false)
public class PolymorphPlayerRecipeSelectionMixin {
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private static void createBreak$selectBreakTableSyntheticRecipe(
            CPacketPlayerRecipeSelection packet,
            ServerPlayer player,
            CallbackInfo ci
    ) {
        ResourceLocation recipeId = packet.recipe();
        // Ids from any other namespace return early, so Polymorph handles ordinary recipes as
        // usual.
        if (!isBreakTableSyntheticRecipe(recipeId)) {
            return;
        }

        // If the player has a different container open, nothing is cancelled, even for an id in
        // this namespace.
        if (player.containerMenu instanceof BreakTableMenu menu) {
            if (menu.selectPolymorphRecipe(recipeId)) {
                ci.cancel();
            }
        }
    }

    private static boolean isBreakTableSyntheticRecipe(ResourceLocation recipeId) {
        // Only the namespace is checked, so any path under the mod id counts.
        return CreateBreak.MODID.equals(recipeId.getNamespace());
    }
}
