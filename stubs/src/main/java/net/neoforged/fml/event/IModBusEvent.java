// Stand-in for NeoForge 21.1 net.neoforged.fml.event.IModBusEvent: marker of events that only the mod bus accepts.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
