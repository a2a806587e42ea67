// Stand-in for NeoForge 21.1 net.neoforged.fml.ModContainer: one loaded mod and its own mod bus.
package net.neoforged.fml;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }
}
