// Stand-in for JEI 19's NeoForge mod class (mod id jei): registers the transfer payload and starts JEI when the client joins a world.
package mezz.jei.neoforge;

import mezz.jei.common.network.packets.PacketRecipeTransfer;
import mezz.jei.library.Jei;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("jei")
public class JustEnoughItems {
    public JustEnoughItems(IEventBus modEventBus) {
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(PacketRecipeTransfer.TYPE, PacketRecipeTransfer.STREAM_CODEC, PacketRecipeTransfer::handle));
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, event -> Jei.start());
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> Jei.stop());
    }
}
