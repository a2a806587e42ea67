// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity: the 27 slots of a shulker box.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike the game's, no constructor here takes a DyeColor.
 */
public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState blockState) {
        this(BlockEntityType.SHULKER_BOX, pos, blockState);
    }

    protected ShulkerBoxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }
}
