// Stand-in for Polymorph 1.0 (NeoForge 1.21.1) com.illusivesoulworks.polymorph.api.PolymorphApi: per-player recipe data and the network.
package com.illusivesoulworks.polymorph.api;

import com.illusivesoulworks.polymorph.api.common.base.IPolymorphPacketDistributor;
import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.illusivesoulworks.polymorph.api.common.capability.IPlayerRecipeData;
import com.illusivesoulworks.polymorph.common.capability.PlayerRecipeData;
import com.illusivesoulworks.polymorph.common.network.client.CPacketPlayerRecipeSelection;
import com.illusivesoulworks.polymorph.common.network.server.SPacketRecipesList;
import java.util.Map;
import java.util.SortedSet;
import java.util.WeakHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public class PolymorphApi {
    public static final String MOD_ID = "polymorph";
    private static final PolymorphApi INSTANCE = new PolymorphApi();

    // Stands in for the player data attachment.
    private final Map<Player, IPlayerRecipeData> playerData = new WeakHashMap<>();
    private final IPolymorphPacketDistributor network = new IPolymorphPacketDistributor() {
        @Override
        public void sendRecipesListS2C(ServerPlayer player, SortedSet<IRecipePair> recipesList, ResourceLocation selected) {
            PacketDistributor.sendToPlayer(player, new SPacketRecipesList(recipesList, selected));
        }

        @Override
        public void sendPlayerRecipeSelectionC2S(ResourceLocation recipe) {
            PacketDistributor.sendToServer(new CPacketPlayerRecipeSelection(recipe));
        }
    };

    public static PolymorphApi getInstance() {
        return INSTANCE;
    }

    public IPlayerRecipeData getPlayerRecipeData(Player player) {
        return playerData.computeIfAbsent(player, PlayerRecipeData::new);
    }

    public IPolymorphPacketDistributor getNetwork() {
        return network;
    }
}
