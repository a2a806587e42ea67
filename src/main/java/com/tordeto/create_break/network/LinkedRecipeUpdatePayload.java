/*
 * Server-to-client packet listing the recipe categories linked to one break table container. Each
 * entry travels as its category id, two fallback icons and a display name. On the client, handle
 * hands the payload to ClientPayloadHandler. That handler stores the list in the matching open
 * menu and in its screen.
 */
package com.tordeto.create_break.network;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.recipe.BreakTableLinkedRecipeDisplay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LinkedRecipeUpdatePayload(int containerId, List<BreakTableLinkedRecipeDisplay> recipes) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<LinkedRecipeUpdatePayload> TYPE =
        new CustomPacketPayload.Type<>(CreateBreak.getResource("linked_recipe_update"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LinkedRecipeUpdatePayload> STREAM_CODEC =
        StreamCodec.of(LinkedRecipeUpdatePayload::encode, LinkedRecipeUpdatePayload::decode);

    /**
     * Each entry is written as id, fallback icon, secondary fallback icon, then name. Decode must
     * read in exactly this order, because the buffer holds no field markers.
     */
    public static void encode(RegistryFriendlyByteBuf buffer, LinkedRecipeUpdatePayload payload) {
        buffer.writeVarInt(payload.containerId());
        buffer.writeVarInt(payload.recipes().size());
        for (BreakTableLinkedRecipeDisplay recipe : payload.recipes()) {
            buffer.writeResourceLocation(recipe.categoryId());
            // Both icons go through the optional codec, so either may be an empty stack.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, recipe.fallbackIcon());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, recipe.secondaryFallbackIcon());
            // The name uses the registry-aware component codec, which needs the
            // RegistryFriendlyByteBuf this codec is typed on.
            ComponentSerialization.STREAM_CODEC.encode(buffer, recipe.categoryName());
        }
    }

    public static LinkedRecipeUpdatePayload decode(RegistryFriendlyByteBuf buffer) {
        // The container id is read first, matching encode; ClientPayloadHandler compares it to the
        // open menu's id.
        int containerId = buffer.readVarInt();
        int size = buffer.readVarInt();
        // Example: a payload with two categories decodes as container id, count 2, then two groups
        // of four fields.
        List<BreakTableLinkedRecipeDisplay> recipes = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            ResourceLocation categoryId = buffer.readResourceLocation();
            ItemStack fallbackIcon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
            ItemStack secondaryFallbackIcon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
            Component categoryName = ComponentSerialization.STREAM_CODEC.decode(buffer);
            recipes.add(new BreakTableLinkedRecipeDisplay(categoryId, fallbackIcon, secondaryFallbackIcon, categoryName));
        }
        return new LinkedRecipeUpdatePayload(containerId, recipes);
    }

    /**
     * The context is unused; the client handler finds the menu through the Minecraft instance.
     */
    public static void handle(LinkedRecipeUpdatePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleLinkedRecipeUpdate(payload);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
