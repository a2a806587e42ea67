package com.tordeto.create_break.block;

import com.tordeto.create_break.CreateBreak;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockRegistry {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, CreateBreak.MODID);

    /**
     * Behaves like a crafting table in the world; its block item is ItemRegistry.BREAK_TABLE.
     */
    public static final DeferredHolder<Block, Block> BREAK_TABLE =
            BLOCKS.register("break_table",
                    () -> new BreakTableBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.CRAFTING_TABLE)));

    /**
     * Must be called from the mod constructor for BREAK_TABLE to be populated.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
