// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.common.base.IPolymorphPacketDistributor.
package com.illusivesoulworks.polymorph.api.common.base;

import java.util.SortedSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public interface IPolymorphPacketDistributor {
    void sendRecipesListS2C(ServerPlayer player, SortedSet<IRecipePair> recipesList, @Nullable ResourceLocation selected);

    void sendPlayerRecipeSelectionC2S(ResourceLocation recipe);
}
