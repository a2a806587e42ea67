// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.contents.PlainTextContents: literal text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new LiteralContents(text);
    }

    record LiteralContents(String text) implements PlainTextContents {
        public void visit(StringBuilder output) {
            output.append(text);
        }

        @Override
        public String toString() {
            return "literal{" + text + "}";
        }
    }
}
