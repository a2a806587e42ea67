/*
 * Registers the break table's menu type through a deferred register, so the menu type is created
 * only after register attaches the register to the given event bus.
 */
package com.tordeto.create_break.menu;

import com.tordeto.create_break.CreateBreak;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MenuRegistry {
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, CreateBreak.MODID);

    /**
     * IMenuTypeExtension.create builds a menu type whose factory also receives the extra buffer
     * the server sends when the menu opens, so BreakTableMenu::new takes that buffer too.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BreakTableMenu>> BREAK_TABLE_MENU =
        MENUS.register("break_table_menu", () -> IMenuTypeExtension.create(BreakTableMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
