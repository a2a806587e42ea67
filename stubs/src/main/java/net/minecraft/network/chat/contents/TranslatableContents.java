// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.contents.TranslatableContents: a language key with arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import org.jetbrains.annotations.Nullable;

public class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    // Fills %s and %n$s like the game; %% is a percent sign.
    @Override
    public void visit(StringBuilder output) {
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                output.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                output.append('%');
                i++;
            } else if (d == 's') {
                output.append(argText(next++));
                i++;
            } else {
                int dollar = format.indexOf("$s", i);
                String digits = dollar > i + 1 ? format.substring(i + 1, dollar) : "";
                if (!digits.isEmpty() && digits.chars().allMatch(Character::isDigit)) {
                    output.append(argText(Integer.parseInt(digits) - 1));
                    i = dollar + 1;
                } else {
                    output.append(c);
                }
            }
        }
    }

    /**
     * An index outside the arguments gives an empty string here, so the rest of the text is still
     * filled. The game instead treats that whole format as invalid and shows the raw format string
     * unfilled.
     */
    private String argText(int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof FormattedText text ? text.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key)
                && java.util.Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
