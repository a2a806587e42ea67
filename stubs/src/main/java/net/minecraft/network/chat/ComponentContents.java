// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ComponentContents: the own text of a component (literal or translatable).
package net.minecraft.network.chat;

public interface ComponentContents {
    // Appends this part's resolved text.
    void visit(StringBuilder output);
}
