/*
 * Entry point of the mod. The constructor attaches every deferred register (items, blocks, block
 * entities, menus and the creative tab) to the mod event bus and hooks network payload
 * registration. The nested client-only class then pairs the break table menu type with its screen
 * and gives Polymorph a widget factory for that screen. The static helpers build resource
 * locations and throw at once on an invalid namespace or path.
 */
package com.tordeto.create_break;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;
import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;
import com.tordeto.create_break.block.BlockRegistry;
import com.tordeto.create_break.block.entity.BlockEntityRegistry;
import com.tordeto.create_break.client.screen.BreakTableScreen;
import com.tordeto.create_break.item.ItemRegistry;
import com.tordeto.create_break.menu.BreakTableMenu;
import com.tordeto.create_break.menu.MenuRegistry;
import com.tordeto.create_break.network.PacketHandler;
import com.mojang.logging.LogUtils;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;

@Mod(CreateBreak.MODID)
public class CreateBreak {
    public static final String MODID = "create_break";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each register call only attaches a deferred register to the bus; the suppliers inside run
     * later, when the matching registry event fires, so cross-references such as items pointing at
     * blocks resolve then and not here.
     */
    public CreateBreak(IEventBus modEventBus) {
        ItemRegistry.register(modEventBus);
        BlockRegistry.register(modEventBus);
        BlockEntityRegistry.register(modEventBus);
        MenuRegistry.register(modEventBus);
        CreativeTabRegistry.CREATIVE_MODE_TABS.register(modEventBus);

        // The event type this listener receives is taken from the parameter of
        // PacketHandler.register.
        modEventBus.addListener(PacketHandler::register);

        LOGGER.info("Create Break: initializing");
    }

    /**
     * Limited to Dist.CLIENT, so screen and Polymorph classes are only loaded on a physical client
     * and never on a dedicated server.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            event.register(MenuRegistry.BREAK_TABLE_MENU.get(), BreakTableScreen::new);
            LOGGER.info("Create Break: BreakTableScreen registered");
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Client setup runs in parallel with other mods, so the widget registration is
            // deferred onto the main thread with enqueueWork.
            event.enqueueWork(() -> {
                PolymorphWidgets.getInstance().registerWidget(containerScreen -> {
                    if (containerScreen instanceof BreakTableScreen screen) {
                        // The Polymorph recipe widget is anchored to the result slot, so moving
                        // that slot moves the widget. Returning null leaves every other screen
                        // without one.
                        return new PlayerRecipesWidget(screen, screen.getMenu().getSlot(BreakTableMenu.RESULT_SLOT));
                    }

                    return null;
                });
            });
        }
    }

    public static ResourceLocation getResource(String name) {
        return resource(MODID, name);
    }

    public static ResourceLocation getMinecraftResource(String name) {
        return resource("minecraft", name);
    }

    /**
     * tryBuild returns null instead of throwing on bad input. For example, getResource("Bad Name")
     * fails on the uppercase letters and the space, and requireNonNull then throws with the
     * message "Invalid resource location: create_break:Bad Name".
     */
    private static ResourceLocation resource(String namespace, String name) {
        return Objects.requireNonNull(
            ResourceLocation.tryBuild(namespace, name),
            () -> "Invalid resource location: " + namespace + ":" + name
        );
    }
}
