// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.TrappedChestBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TrappedChestBlockEntity extends ChestBlockEntity {
    public TrappedChestBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.TRAPPED_CHEST, pos, blockState);
    }
}
