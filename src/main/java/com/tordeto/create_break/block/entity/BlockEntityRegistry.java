/*
 * Registers the break table's block entity type through a deferred register. The mod constructor
 * has to call register with the mod bus before the registry events fire.
 */
package com.tordeto.create_break.block.entity;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.block.BlockRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockEntityRegistry {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, CreateBreak.MODID);

    /**
     * The type is valid only for the BREAK_TABLE block. build(null) passes no data-fixer type, and
     * the block holder is resolved inside the supplier, once blocks already exist.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreakTableBlockEntity>> BREAK_TABLE_BE =
            BLOCK_ENTITIES.register("break_table_be",
                    () -> BlockEntityType.Builder.of(BreakTableBlockEntity::new,
                            BlockRegistry.BREAK_TABLE.get()).build(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
