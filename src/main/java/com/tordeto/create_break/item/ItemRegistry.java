/*
 * Registers the mod's items through a deferred register. Its one entry is the block item that
 * places the break table, and the creative tab lists every entry of ITEMS.
 */
package com.tordeto.create_break.item;

import com.tordeto.create_break.CreateBreak;
import com.tordeto.create_break.block.BlockRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(
            BuiltInRegistries.ITEM, CreateBreak.MODID);

    /**
     * The block holder is resolved inside the supplier, so the block has to be registered before
     * the item registry is populated.
     */
    public static final DeferredHolder<Item, BlockItem> BREAK_TABLE = ITEMS.register("break_table",
            () -> new BlockItem(BlockRegistry.BREAK_TABLE.get(), new Item.Properties()));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
