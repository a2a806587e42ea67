// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.common.network.client.CPacketPlayerRecipeSelection:
// the client chose a recipe; the server selects it for the player and refreshes the open menu.
package com.illusivesoulworks.polymorph.common.network.client;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import host.Mixins;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public record CPacketPlayerRecipeSelection(ResourceLocation recipe) implements CustomPacketPayload {
    public static final Type<CPacketPlayerRecipeSelection> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PolymorphApi.MOD_ID, "player_recipe_selection"));
    public static final StreamCodec<FriendlyByteBuf, CPacketPlayerRecipeSelection> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeResourceLocation(packet.recipe()),
            buf -> new CPacketPlayerRecipeSelection(buf.readResourceLocation()));

    public static void handle(CPacketPlayerRecipeSelection packet, ServerPlayer player) {
        // Mixins injected at HEAD run here and may cancel.
        if (Mixins.cancelledAtHead(CPacketPlayerRecipeSelection.class, "handle", null, packet, player)) {
            return;
        }
        player.level().getRecipeManager().byKey(packet.recipe()).ifPresent(recipe -> {
            PolymorphApi.getInstance().getPlayerRecipeData(player).setSelectedRecipe(recipe);
            player.containerMenu.slotsChanged(player.getInventory());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
