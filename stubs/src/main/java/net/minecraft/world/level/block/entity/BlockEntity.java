// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.BlockEntity.
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Does nothing here; the game's marks the chunk as needing saving and updates comparator
     * output.
     */
    public void setChanged() {
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public void setRemoved() {
        remove = true;
    }

    public void clearRemoved() {
        remove = false;
    }
}
