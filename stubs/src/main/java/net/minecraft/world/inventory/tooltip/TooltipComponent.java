// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.tooltip.TooltipComponent: extra tooltip content an item can offer.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
