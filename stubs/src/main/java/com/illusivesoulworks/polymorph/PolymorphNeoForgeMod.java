// Stand-in for Polymorph 1.0's NeoForge mod class (mod id polymorph): payloads, and the client widget on container screens.
package com.illusivesoulworks.polymorph;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;
import com.illusivesoulworks.polymorph.api.client.widgets.AbstractRecipesWidget;
import com.illusivesoulworks.polymorph.common.network.client.CPacketPlayerRecipeSelection;
import com.illusivesoulworks.polymorph.common.network.server.SPacketRecipesList;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("polymorph")
public class PolymorphNeoForgeMod {
    public PolymorphNeoForgeMod(IEventBus modEventBus) {
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            PayloadRegistrar registrar = event.registrar("1");
            registrar.playToServer(CPacketPlayerRecipeSelection.TYPE, CPacketPlayerRecipeSelection.STREAM_CODEC,
                    (packet, context) -> CPacketPlayerRecipeSelection.handle(packet, (ServerPlayer) context.player()));
            registrar.playToClient(SPacketRecipesList.TYPE, SPacketRecipesList.STREAM_CODEC,
                    (packet, context) -> PolymorphWidgets.getInstance().onRecipesList(packet.recipeList(), packet.selected()));
        });
        PolymorphWidgets widgets = PolymorphWidgets.getInstance();
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, event -> widgets.reset());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, event -> widgets.onScreenInit(event.getScreen()));
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, event -> {
            AbstractRecipesWidget widget = widgets.getCurrentWidget();
            if (widget != null) {
                widget.render(event.getGuiGraphics(), event.getMouseX(), event.getMouseY(), event.getPartialTick());
            }
        });
        NeoForge.EVENT_BUS.addListener(ScreenEvent.MouseButtonPressed.Pre.class, event -> {
            AbstractRecipesWidget widget = widgets.getCurrentWidget();
            if (widget != null && widget.mouseClicked(event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
            }
        });
    }
}
