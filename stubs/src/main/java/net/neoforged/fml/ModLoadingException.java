// Stand-in for NeoForge 21.1 net.neoforged.fml.ModLoadingException: loading stopped on the issues gathered in a stage.
package net.neoforged.fml;

import java.util.List;

public class ModLoadingException extends RuntimeException {
    public ModLoadingException(List<String> issues) {
        super("Mod loading failed:\n" + String.join("\n", issues));
    }
}
