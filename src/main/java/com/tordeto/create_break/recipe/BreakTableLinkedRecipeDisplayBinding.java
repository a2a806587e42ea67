/*
 * Holds a required category id and an optional secondary block id, which secondaryDisplayStack
 * turns into an item stack for display.
 */
package com.tordeto.create_break.recipe;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public record BreakTableLinkedRecipeDisplayBinding(ResourceLocation categoryId, ResourceLocation secondaryDisplayBlockId) {
    public BreakTableLinkedRecipeDisplayBinding {
        categoryId = Objects.requireNonNull(categoryId);
    }

    /**
     * Returns ItemStack.f_41583_ when no secondary id is set or when the Forge block registry
     * lookup yields null. Otherwise it builds a stack from the block's m_5456_().
     */
    public ItemStack secondaryDisplayStack() {
        if (secondaryDisplayBlockId == null) {
            return ItemStack.f_41583_;
        }

        Block block = ForgeRegistries.BLOCKS.getValue(secondaryDisplayBlockId);
        return block == null ? ItemStack.f_41583_ : new ItemStack(block.m_5456_());
    }
}
