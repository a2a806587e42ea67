// Stand-in for Create 6 com.simibubi.create.compat.jei.category.BlockCuttingCategory: only its recipe class, which the mod looks up by name.
package com.simibubi.create.compat.jei.category;

public class BlockCuttingCategory {
    public static class CondensedBlockCuttingRecipe {
    }
}
