// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.RecipeBookType.
package net.minecraft.world.inventory;

public enum RecipeBookType {
    CRAFTING,
    FURNACE,
    BLAST_FURNACE,
    SMOKER
}
