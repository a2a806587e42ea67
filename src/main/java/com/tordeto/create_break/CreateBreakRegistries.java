/*
 * Finds the classes marked with CreateBreakRegistryEntry in the mod scan data and orders them. It
 * then loads each one by reflection and attaches the DeferredRegister objects held in its static
 * fields to the mod event bus. In register, discoverRegistryHolders reads the scan data, then
 * loadHolderRegistries and deferredRegistries pull out the fields. A static identity set, shared
 * across calls, stops any one DeferredRegister from being attached twice.
 */
package com.tordeto.create_break;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforgespi.language.ModFileScanData;

import org.objectweb.asm.Type;
import org.slf4j.Logger;

public final class CreateBreakRegistries {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Type REGISTRY_ENTRY_ANNOTATION = Type.getType(
            CreateBreakRegistryEntry.class);
    /**
     * The set works by identity, so it compares objects and not equals. The same register object
     * is attached only once, whether two fields or two holders reach it or register is called
     * again.
     */
    private static final Set<DeferredRegister<?>> REGISTERED_REGISTRIES =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private CreateBreakRegistries() {
    }

    public static void register(IEventBus modEventBus) {
        List<DeferredRegister<?>> registries = new ArrayList<>();

        for (RegistryHolderScanEntry holderEntry : discoverRegistryHolders()) {
            registries.addAll(loadHolderRegistries(holderEntry.className()));
        }

        for (DeferredRegister<?> registry : registries) {
            if (REGISTERED_REGISTRIES.add(registry)) {
                registry.register(modEventBus);
            }
        }
    }

    private static List<RegistryHolderScanEntry> discoverRegistryHolders() {
        Map<String, RegistryHolderScanEntry> holderClasses = new HashMap<>();

        for (ModFileScanData scanData : ModList.get().getAllScanData()) {
            for (ModFileScanData.AnnotationData annotation : scanData.getAnnotations()) {
                if (!REGISTRY_ENTRY_ANNOTATION.equals(annotation.annotationType())) {
                    continue;
                }

                String className = annotation.clazz().getClassName();
                // The map is keyed by class name, so each holder class yields one entry.
                holderClasses.put(className,
                        new RegistryHolderScanEntry(className, annotationOrder(annotation.annotationData())));
            }
        }

        // Sorts by lower order first and breaks ties by class name, so the result does not depend
        // on scan order. For example, orders -1, 0 and 0 give the -1 holder first, then the two 0
        // holders in alphabetical order.
        return holderClasses.values().stream()
                .sorted(Comparator.comparingInt(RegistryHolderScanEntry::order)
                        .thenComparing(RegistryHolderScanEntry::className))
                .toList();
    }

    private static int annotationOrder(Map<String, Object> annotationData) {
        // Scan data records only annotation values that were written out. An omitted order is
        // therefore absent, and it falls back to 0, which matches the annotation's default.
        Object order = annotationData.get("order");
        return order instanceof Number value ? value.intValue() : 0;
    }

    private static List<DeferredRegister<?>> loadHolderRegistries(String className) {
        try {
            // Class.forName initializes the class, which runs the static initializers that fill
            // its fields before they are read.
            Class<?> holderClass = Class.forName(className);
            List<DeferredRegister<?>> registries = deferredRegistries(holderClass);
            if (registries.isEmpty()) {
                LOGGER.warn("Create Break: registry holder '{}' does not declare any DeferredRegister fields", className);
            }
            return registries;
        } catch (ReflectiveOperationException | LinkageError exception) {
            LOGGER.warn("Create Break: failed to register DeferredRegister holder '{}'", className, exception);
            return List.of();
        }
    }

    private static List<DeferredRegister<?>> deferredRegistries(Class<?> holderClass)
            throws IllegalAccessException {
        List<DeferredRegister<?>> registries = new ArrayList<>();

        for (Field field : holderClass.getDeclaredFields()) {
            // Reads only static fields whose declared type is DeferredRegister or a subtype,
            // because field.get(null) needs no instance.
            if (!Modifier.isStatic(field.getModifiers()) || !DeferredRegister.class.isAssignableFrom(field.getType())) {
                continue;
            }

            // setAccessible lets private fields be read. A field holding null is skipped without a
            // warning.
            field.setAccessible(true);
            DeferredRegister<?> registry = (DeferredRegister<?>) field.get(null);
            if (registry != null) {
                registries.add(registry);
            }
        }

        return registries;
    }

    private record RegistryHolderScanEntry(String className, int order) {
    }
}
