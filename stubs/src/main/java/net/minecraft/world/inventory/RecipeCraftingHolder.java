// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.RecipeCraftingHolder.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface RecipeCraftingHolder {
    void setRecipeUsed(@Nullable RecipeHolder<?> recipe);
}
