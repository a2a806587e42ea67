// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.narration.NarratableEntry: narration is not rebuilt.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    default NarrationPriority narrationPriority() {
        return NarrationPriority.NONE;
    }

    default void updateNarration(NarrationElementOutput output) {
    }

    enum NarrationPriority {
        NONE,
        HOVERED,
        FOCUSED
    }
}
