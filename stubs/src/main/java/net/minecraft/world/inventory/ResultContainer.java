// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.ResultContainer: the one-slot crafting result.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ResultContainer implements Container, RecipeCraftingHolder {
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(1, ItemStack.EMPTY);
    @Nullable
    private RecipeHolder<?> recipeUsed;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return itemStacks.get(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return itemStacks.get(0);
    }

    // Like the game: taking from the result always takes the whole stack.
    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.takeItem(itemStacks, 0);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(itemStacks, 0);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        itemStacks.set(0, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        itemStacks.clear();
    }

    @Override
    public void setRecipeUsed(@Nullable RecipeHolder<?> recipe) {
        recipeUsed = recipe;
    }
}
