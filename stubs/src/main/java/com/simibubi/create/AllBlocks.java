// Stand-in for Create 6 com.simibubi.create.AllBlocks: the machines the mod links to, as plain blocks with their block items under their Create ids.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class AllBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, Create.ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, Create.ID);

    public static final DeferredHolder<Block, Block> MILLSTONE = block("millstone");
    public static final DeferredHolder<Block, Block> CRUSHING_WHEEL = block("crushing_wheel");
    public static final DeferredHolder<Block, Block> ENCASED_FAN = block("encased_fan");
    public static final DeferredHolder<Block, Block> SPOUT = block("spout");
    public static final DeferredHolder<Block, Block> MECHANICAL_MIXER = block("mechanical_mixer");
    public static final DeferredHolder<Block, Block> BASIN = block("basin");
    public static final DeferredHolder<Block, Block> MECHANICAL_CRAFTER = block("mechanical_crafter");
    public static final DeferredHolder<Block, Block> DEPOT = block("depot");
    public static final DeferredHolder<Block, Block> DEPLOYER = block("deployer");
    public static final DeferredHolder<Block, Block> MECHANICAL_SAW = block("mechanical_saw");
    public static final DeferredHolder<Block, Block> MECHANICAL_PRESS = block("mechanical_press");

    private static DeferredHolder<Block, Block> block(String name) {
        // Each machine here is a plain Block with default properties and a plain BlockItem, unlike
        // Create, whose machines have their own block classes and block entities.
        DeferredHolder<Block, Block> block = BLOCKS.register(name, () -> new Block(BlockBehaviour.Properties.of()));
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}
