// Stand-in for NeoForge 21.1 net.neoforged.neoforge.fluids.capability.IFluidHandlerItem: after a fill or drain the
// handler's container may be a different stack (a filled bucket), read it with getContainer().
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
