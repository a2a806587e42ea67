// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.RecipeBookMenu: the members a recipe-book menu implements.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;

public abstract class RecipeBookMenu<I extends RecipeInput, R extends Recipe<I>> extends AbstractContainerMenu {
    public RecipeBookMenu(@Nullable MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public abstract void fillCraftSlotsStackedContents(StackedContents contents);

    public abstract void clearCraftingContent();

    public abstract boolean recipeMatches(RecipeHolder<R> recipe);

    public abstract int getResultSlotIndex();

    public abstract int getGridWidth();

    public abstract int getGridHeight();

    public abstract int getSize();

    public abstract RecipeBookType getRecipeBookType();

    public abstract boolean shouldMoveToInventory(int slot);
}
