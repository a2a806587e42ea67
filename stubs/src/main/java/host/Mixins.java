// Stand-in for Mixin's transformer (it needs a mod launcher that is not here): reads mixin configs, records the
// @Inject(at = HEAD) handlers of each mixin, and runs them where a stand-in target calls cancelledAtHead.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";

    // One @Inject handler: target class, target method name, the handler, cancellable.
    public record Injector(Class<?> target, String method, Method handler, boolean cancellable) {
    }

    private static final List<Injector> INJECTORS = new ArrayList<>();
    // One mixin instance per target object, so the mixin's own (@Unique) fields live as long as the target.
    private static final Map<Object, Object> INSTANCES = new WeakHashMap<>();

    private Mixins() {
    }

    // Reads a mixin config (package + mixins/client lists) from the classpath.
    public static void addConfig(String resource) {
        ClassLoader loader = Mixins.class.getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Mixin config not found: " + resource);
            }
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mixin config " + resource, e);
        }
        String pkg = config.get("package").getAsString();
        // The client list is read together with mixins, while Mixin applies it only on the
        // physical client, so here its handlers are recorded and run on whichever side calls
        // cancelledAtHead.
        for (String list : new String[]{"mixins", "client"}) {
            JsonArray names = config.getAsJsonArray(list);
            if (names != null) {
                for (JsonElement name : names) {
                    addMixin(loader, pkg + "." + name.getAsString());
                }
            }
        }
    }

    private static void addMixin(ClassLoader loader, String className) {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IllegalStateException("Mixin class not found: " + className);
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            Class<?> mixin = Class.forName(className, false, loader);
            List<Class<?>> targets = new ArrayList<>();
            AnnotationNode mixinAnnotation = find(node.visibleAnnotations, node.invisibleAnnotations, MIXIN);
            if (mixinAnnotation == null) {
                throw new IllegalStateException(className + " has no @Mixin");
            }
            // Only the class literals in value are read, so a @Mixin that names its targets by
            // string through targets gets no target and records no handler here, unlike Mixin.
            for (Object value : values(mixinAnnotation, "value")) {
                targets.add(Class.forName(((Type) value).getClassName(), false, loader));
            }
            for (MethodNode method : node.methods) {
                AnnotationNode inject = find(method.visibleAnnotations, method.invisibleAnnotations, INJECT);
                if (inject == null) {
                    continue;
                }
                for (Object at : values(inject, "at")) {
                    if (!"HEAD".equals(value((AnnotationNode) at, "value"))) {
                        throw new IllegalStateException("Only @At(\"HEAD\") is applied: " + className + "." + method.name);
                    }
                }
                Method handler = Arrays.stream(mixin.getDeclaredMethods())
                        .filter(m -> m.getName().equals(method.name) && Type.getMethodDescriptor(m).equals(method.desc))
                        .findFirst().orElseThrow();
                handler.setAccessible(true);
                boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
                for (Object spec : values(inject, "method")) {
                    // The descriptor after the bracket is dropped, so the handler runs for every
                    // overload that reports this name to cancelledAtHead, whereas Mixin picks only
                    // the method with that descriptor.
                    String name = ((String) spec).contains("(") ? ((String) spec).substring(0, ((String) spec).indexOf('(')) : (String) spec;
                    for (Class<?> target : targets) {
                        // Like require = 1: a handler whose target method is missing is an error.
                        if (Arrays.stream(target.getDeclaredMethods()).noneMatch(m -> m.getName().equals(name))) {
                            throw new IllegalStateException("No method " + name + " in " + target.getName() + " for " + className);
                        }
                        INJECTORS.add(new Injector(target, name, handler, cancellable));
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot apply mixin " + className, e);
        }
    }

    // Called at the head of a target method: runs its injectors, true when one cancelled.
    // self is the target object (null for static methods), args the target method's arguments.
    public static boolean cancelledAtHead(Class<?> target, String method, Object self, Object... args) {
        for (Injector injector : INJECTORS) {
            if (injector.target != target || !injector.method.equals(method)) {
                continue;
            }
            CallbackInfo ci = new CallbackInfo(method, injector.cancellable);
            Object[] callArgs = Arrays.copyOf(args, args.length + 1);
            callArgs[args.length] = ci;
            Method handler = injector.handler;
            try {
                if (Modifier.isStatic(handler.getModifiers())) {
                    handler.invoke(null, callArgs);
                } else {
                    Object mixin = INSTANCES.get(self);
                    if (mixin == null) {
                        var constructor = handler.getDeclaringClass().getDeclaredConstructor();
                        constructor.setAccessible(true);
                        mixin = constructor.newInstance();
                        INSTANCES.put(self, mixin);
                    }
                    // @Shadow fields mirror the target's: copy in, call, copy back.
                    copyFields(self, mixin, false);
                    handler.invoke(mixin, callArgs);
                    copyFields(self, mixin, true);
                }
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot run mixin handler " + handler, e);
            }
            if (ci.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    private static void copyFields(Object target, Object mixin, boolean back) throws IllegalAccessException {
        for (Field mixinField : mixin.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(mixinField.getModifiers())) {
                continue;
            }
            Field targetField = field(target.getClass(), mixinField.getName());
            // A final target field is read in but never written back, and any mixin field, not
            // only an @Shadow one, is copied when the target has a field of that name; in Mixin,
            // shadows are the target's own fields.
            if (targetField == null || (back && Modifier.isFinal(targetField.getModifiers()))) {
                continue;
            }
            mixinField.setAccessible(true);
            targetField.setAccessible(true);
            if (back) {
                targetField.set(target, mixinField.get(mixin));
            } else {
                mixinField.set(mixin, targetField.get(target));
            }
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    // Mixin's annotations are a mix of class- and runtime-retained ones.
    private static AnnotationNode find(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> annotations : Arrays.asList(visible, invisible)) {
            if (annotations != null) {
                for (AnnotationNode annotation : annotations) {
                    if (annotation.desc.equals(desc)) {
                        return annotation;
                    }
                }
            }
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        if (annotation.values != null) {
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                if (annotation.values.get(i).equals(key)) {
                    Object value = annotation.values.get(i + 1);
                    // Enum values come as {descriptor, name}.
                    return value instanceof String[] pair ? pair[1] : value;
                }
            }
        }
        return null;
    }

    private static List<?> values(AnnotationNode annotation, String key) {
        Object value = value(annotation, key);
        return value == null ? List.of() : value instanceof List<?> list ? list : List.of(value);
    }
}
