// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.StackedContentsCompatible.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.StackedContents;

public interface StackedContentsCompatible {
    void fillStackedContents(StackedContents contents);
}
