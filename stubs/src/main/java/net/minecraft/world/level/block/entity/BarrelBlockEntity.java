// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.BarrelBlockEntity: the 27 slots of a barrel.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BaseContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState blockState) {
        this(BlockEntityType.BARREL, pos, blockState);
    }

    protected BarrelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }
}
