// Stand-in for NeoForge 21.1 net.neoforged.neoforgespi.language.ModFileScanData: annotations the ASM scan found in one mod file.
package net.neoforged.neoforgespi.language;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.objectweb.asm.Type;

public class ModFileScanData {
    private final Set<AnnotationData> annotations = new LinkedHashSet<>();
    public Set<AnnotationData> getAnnotations() {
        return annotations;
    }

    public record AnnotationData(Type annotationType, Type clazz, Map<String, Object> annotationData) {
    }
}
