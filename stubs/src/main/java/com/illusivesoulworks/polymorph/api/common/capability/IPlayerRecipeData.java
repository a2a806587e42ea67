// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.api.common.capability.IPlayerRecipeData.
package com.illusivesoulworks.polymorph.api.common.capability;

import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import java.util.SortedSet;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.jetbrains.annotations.Nullable;

public interface IPlayerRecipeData {
    @Nullable
    RecipeHolder<?> getSelectedRecipe();

    void setSelectedRecipe(@Nullable RecipeHolder<?> recipe);

    SortedSet<IRecipePair> getRecipesList();

    void setRecipesList(SortedSet<IRecipePair> recipesList);
}
