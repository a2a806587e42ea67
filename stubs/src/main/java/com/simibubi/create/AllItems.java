// Stand-in for Create 6 com.simibubi.create.AllItems: the sand paper item (8 uses), in the create:sandpaper tag as Create's data puts it.
package com.simibubi.create;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

public class AllItems {
    public static final TagKey<Item> SANDPAPER = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(Create.ID, "sandpaper"));
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, Create.ID);

    public static final DeferredHolder<Item, Item> SAND_PAPER = ITEMS.register("sand_paper", () -> new Item(new Item.Properties().durability(8)));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        // Listens after the register above, so the item exists when its tag is bound.
        modEventBus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(Registries.ITEM)) {
                BuiltInRegistries.ITEM.bindTags(Map.of(SANDPAPER, List.<Holder<Item>>of(SAND_PAPER.get().builtInRegistryHolder())));
            }
        });
    }
}
