/*
 * Finds an item container for a break table by walking outward from the table through the blocks
 * that the recipe-provider rules count as linked, and checking the six neighbours of each reached
 * block for a chest, trapped chest, barrel or shulker box. The walk is breadth-first, so storage
 * touching blocks nearer the table is found first, and the fixed direction order breaks ties
 * within one block. getSupportedContainer filters by block type before it reads any block entity.
 */
package com.tordeto.create_break.recipe.storage;

import com.tordeto.create_break.recipe.BreakTableLinkedRecipeProviders;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BreakTableLinkedStorages {
    /**
     * The fixed order makes the result repeatable: with storage both west and east of the same
     * block, the west one is returned.
     */
    private static final Direction[] SEARCH_ORDER = {
            Direction.WEST,
            Direction.EAST,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.UP,
            Direction.DOWN
    };

    private BreakTableLinkedStorages() {
    }

    // Breadth-first walk over the blocks linked to the table, up to the recipe scan's cap of them;
    // returns the first supported storage next to any of them.
    public static Optional<Container> findFirst(Level level, BlockPos tablePos) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visitedNetwork = new HashSet<>();
        Set<BlockPos> checkedStorage = new HashSet<>();

        queue.add(tablePos);

        // The cap counts visited blocks, so at most MAX_LINKED_BLOCKS positions have their
        // neighbours scanned, and the table itself is always the first.
        while (!queue.isEmpty() && visitedNetwork.size() < BreakTableLinkedRecipeProviders.MAX_LINKED_BLOCKS) {
            BlockPos currentPos = queue.remove();
            // A position can be queued twice before it is visited, because the expansion below
            // skips only visited positions and not queued ones; this drops the repeat.
            if (!visitedNetwork.add(currentPos)) {
                continue;
            }

            for (Direction direction : SEARCH_ORDER) {
                BlockPos adjacentPos = currentPos.relative(direction);
                // Each neighbour is looked up once, even when several linked blocks touch it.
                if (checkedStorage.add(adjacentPos)) {
                    Optional<Container> container = getSupportedContainer(level, adjacentPos);
                    if (container.isPresent()) {
                        return container;
                    }
                }
            }

            // Expansion runs after the storage check, so storage next to this block wins over
            // anything further out.
            for (Direction direction : SEARCH_ORDER) {
                BlockPos nextPos = currentPos.relative(direction);
                if (visitedNetwork.contains(nextPos)) {
                    continue;
                }

                BlockState nextState = level.getBlockState(nextPos);
                if (BreakTableLinkedRecipeProviders.isLinkedBlock(level, tablePos, nextPos, nextState)) {
                    queue.add(nextPos);
                }
            }
        }

        return Optional.empty();
    }

    private static Optional<Container> getSupportedContainer(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!isSupportedStorageBlock(state)) {
            return Optional.empty();
        }

        if (state.getBlock() instanceof ChestBlock chestBlock) {
            // The chest helper can return null, hence ofNullable; the true flag asks it to ignore
            // a blocked lid.
            return Optional.ofNullable(ChestBlock.getContainer(chestBlock, state, level, pos, true));
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Barrels and shulker boxes reach here and are used only when their block entity is a
        // Container.
        if (blockEntity instanceof Container container) {
            return Optional.of(container);
        }

        return Optional.empty();
    }

    public static boolean isSupportedStorageBlock(BlockState state) {
        return state.getBlock() instanceof ChestBlock
                || state.getBlock() instanceof TrappedChestBlock
                || state.getBlock() instanceof BarrelBlock
                || state.getBlock() instanceof ShulkerBoxBlock;
    }
}
