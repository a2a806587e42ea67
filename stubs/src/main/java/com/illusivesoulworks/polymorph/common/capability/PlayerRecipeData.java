// Stand-in for Polymorph 1.0 com.illusivesoulworks.polymorph.common.capability.PlayerRecipeData: one player's selection and list.
package com.illusivesoulworks.polymorph.common.capability;

import com.illusivesoulworks.polymorph.api.common.base.IRecipePair;
import com.illusivesoulworks.polymorph.api.common.capability.IPlayerRecipeData;
import java.util.SortedSet;
import java.util.TreeSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

public class PlayerRecipeData implements IPlayerRecipeData {
    private RecipeHolder<?> selectedRecipe;
    private SortedSet<IRecipePair> recipesList = new TreeSet<>();

    public PlayerRecipeData(Player owner) {
    }

    @Override
    public RecipeHolder<?> getSelectedRecipe() {
        return selectedRecipe;
    }

    @Override
    public void setSelectedRecipe(RecipeHolder<?> recipe) {
        selectedRecipe = recipe;
    }

    @Override
    public SortedSet<IRecipePair> getRecipesList() {
        return recipesList;
    }

    @Override
    public void setRecipesList(SortedSet<IRecipePair> recipesList) {
        this.recipesList = recipesList;
    }
}
