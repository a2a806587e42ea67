// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.CraftingInput: a crafting grid trimmed to its non-empty rows and columns.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());
    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    /**
     * Counts non-empty stacks but, unlike the game's constructor, builds no StackedContents, and
     * there is no stackedContents accessor.
     */
    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        int count = 0;
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                count++;
            }
        }
        this.ingredientCount = count;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return ofPositioned(width, height, items).input();
    }

    public static CraftingInput.Positioned ofPositioned(int width, int height, List<ItemStack> items) {
        if (width == 0 || height == 0) {
            return Positioned.EMPTY;
        }
        int left = width - 1;
        int right = 0;
        int top = height - 1;
        int bottom = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int newWidth = right - left + 1;
        int newHeight = bottom - top + 1;
        if (newWidth <= 0 || newHeight <= 0) {
            return Positioned.EMPTY;
        }
        if (newWidth == width && newHeight == height) {
            return new Positioned(new CraftingInput(width, height, items), left, top);
        }
        List<ItemStack> trimmed = new ArrayList<>(newWidth * newHeight);
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                trimmed.add(items.get(x + left + (y + top) * width));
            }
        }
        return new Positioned(new CraftingInput(newWidth, newHeight, trimmed), left, top);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return ingredientCount == 0;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<ItemStack> items() {
        return items;
    }

    public int ingredientCount() {
        return ingredientCount;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftingInput other) || width != other.width || height != other.height || ingredientCount != other.ingredientCount) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (ItemStack stack : items) {
            hash = hash * 31 + ItemStack.hashItemAndComponents(stack);
        }
        // The game's hash folds width in as 31 * (31 * listHash + width) + height, so values
        // differ from it, though equal inputs still hash alike.
        return hash * 31 + width * 31 + height;
    }

    public record Positioned(CraftingInput input, int left, int top) {
        public static final CraftingInput.Positioned EMPTY = new CraftingInput.Positioned(CraftingInput.EMPTY, 0, 0);
    }
}
