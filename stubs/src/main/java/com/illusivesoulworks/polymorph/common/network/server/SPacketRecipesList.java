// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.common.network.server.SPacketRecipesList:
// the recipes that match and the selected one, for the client's widget.
package com.illusivesoulworks.polymorph.common.network.server;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.illusivesoulworks.polymorph.common.crafting.RecipePair;
import java.util.SortedSet;
import java.util.TreeSet;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public record SPacketRecipesList(SortedSet<IRecipePair> recipeList, @Nullable ResourceLocation selected)
        implements CustomPacketPayload {
    public static final Type<SPacketRecipesList> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(PolymorphApi.MOD_ID, "recipes_list"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SPacketRecipesList> STREAM_CODEC =
            StreamCodec.of(SPacketRecipesList::write, SPacketRecipesList::read);

    private static void write(RegistryFriendlyByteBuf buf, SPacketRecipesList packet) {
        buf.writeVarInt(packet.recipeList.size());
        for (IRecipePair pair : packet.recipeList) {
            buf.writeResourceLocation(pair.getResourceLocation());
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, pair.getOutput());
        }
        buf.writeBoolean(packet.selected != null);
        if (packet.selected != null) {
            buf.writeResourceLocation(packet.selected);
        }
    }

    private static SPacketRecipesList read(RegistryFriendlyByteBuf buf) {
        SortedSet<IRecipePair> pairs = new TreeSet<>();
        int size = buf.readVarInt();
        for (int i = 0; i < size; i++) {
            pairs.add(new RecipePair(buf.readResourceLocation(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));
        }
        return new SPacketRecipesList(pairs, buf.readBoolean() ? buf.readResourceLocation() : null);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
