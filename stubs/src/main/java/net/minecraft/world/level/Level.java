// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.Level: blocks, block entities, recipes and entities of one world; a client level shares the server level's storage in place of chunk sync.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Storage storage;
    private final List<Entity> entities = new ArrayList<>();

    // What a client level sees of the server level: the same blocks, block entities and recipes.
    private static final class Storage {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        final RecipeManager recipeManager = new RecipeManager(registryAccess);
        final FeatureFlagSet enabledFeatures = FeatureFlags.DEFAULT_FLAGS;
        final PotionBrewing potionBrewing = PotionBrewing.bootstrap(enabledFeatures);
        long gameTime;
    }

    protected Level(boolean isClientSide, @Nullable Level shareWith) {
        this.isClientSide = isClientSide;
        this.storage = shareWith != null ? shareWith.storage : new Storage();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = storage.blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    // Replacing a block removes its block entity; placing an EntityBlock creates one.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        // The flags argument is ignored here, so no neighbour updates or client notifications
        // happen; the game's setBlock chooses those from the flags.
        if (state.isAir()) {
            storage.blocks.remove(pos);
        } else {
            storage.blocks.put(pos, state);
        }
        // isMoving is always passed as false here, whereas the game passes true when setBlock's
        // flags mark a piston move.
        old.onRemove(this, pos, state, false);
        BlockEntity blockEntity = storage.blockEntities.get(pos);
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        state.onPlace(this, pos, old, false);
        return true;
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return storage.blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = storage.blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = storage.blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
    }

    public RecipeManager getRecipeManager() {
        return storage.recipeManager;
    }

    public RegistryAccess registryAccess() {
        return storage.registryAccess;
    }

    public FeatureFlagSet enabledFeatures() {
        return storage.enabledFeatures;
    }

    // NeoForge 21.1 / Minecraft 1.21.1: the level's brewing mixes.
    public PotionBrewing potionBrewing() {
        return storage.potionBrewing;
    }

    /**
     * This always accepts the entity and returns true, whereas the game's server level refuses an
     * entity whose UUID is already present and then returns false.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    // Stand-in view of the entities added to this level (the game's ServerLevel.getAllEntities).
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    protected void advanceGameTime() {
        storage.gameTime++;
    }
}
