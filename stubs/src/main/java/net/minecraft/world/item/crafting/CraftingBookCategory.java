// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.CraftingBookCategory: recipe book tabs of crafting recipes.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
