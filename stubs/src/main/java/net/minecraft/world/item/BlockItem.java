// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.BlockItem: the item form of a block.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    // Joins Item.BY_BLOCK at once (NeoForge does this when the item is registered).
    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        registerBlocks(BY_BLOCK, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    public void registerBlocks(Map<Block, Item> blockToItemMap, Item item) {
        blockToItemMap.put(block, item);
    }
}
