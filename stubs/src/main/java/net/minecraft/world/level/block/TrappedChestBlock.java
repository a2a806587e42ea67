// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.TrappedChestBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.TrappedChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares none of the game's redstone signal overrides for trapped chests.
 */
public class TrappedChestBlock extends ChestBlock {
    public TrappedChestBlock(Properties properties) {
        super(properties, () -> BlockEntityType.TRAPPED_CHEST);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrappedChestBlockEntity(pos, state);
    }
}
