/*
 * Declares a single creative mode tab through a deferred register that the mod constructor
 * attaches to the mod event bus. The tab takes its icon from the break table block and shows every
 * item entry in ItemRegistry.ITEMS, in the order they were registered.
 */
package com.tordeto.create_break;

import com.tordeto.create_break.block.BlockRegistry;
import com.tordeto.create_break.item.ItemRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeTabRegistry {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, CreateBreak.MODID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CREATE_BREAK_TAB =
            CREATIVE_MODE_TABS.register("create_break_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.create_break_tab"))
                    .icon(() -> new ItemStack(BlockRegistry.BREAK_TABLE.get()))
                    .displayItems((parameters, output) -> {
                        // The item list is read whenever the tab contents are built, so any item
                        // added to ITEMS shows up here without a change to this class.
                        ItemRegistry.ITEMS.getEntries().forEach(item -> output.accept(item.get()));
                    })
                    .build());
}
