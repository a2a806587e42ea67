// Stand-in for NeoForge 21.1 net.neoforged.fml.loading.modscan.ModAnnotation: how the ASM scan keeps enum values.
package net.neoforged.fml.loading.modscan;

public class ModAnnotation {
    public record EnumHolder(String value) {
    }
}
