// The host's mod loader (standing in for NeoForge 21.1's FML): finds mod files by META-INF/neoforge.mods.toml, scans them
// with ASM, constructs @Mod classes with their mod bus, registers @EventBusSubscriber classes and fires the loading events.
package host;

import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingException;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.modscan.ModAnnotation;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.ModFileScanData;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;

final class Loader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern KEY_VALUE = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"");
    private static final Type MOD = Type.getType(Mod.class);
    private static final Type SUBSCRIBER = Type.getType(EventBusSubscriber.class);
    static TankItem tank;
    static final Set<String> notLoaded = new HashSet<>();

    private Loader() {
    }

    private record ModFile(List<String> modIds, List<String> mixinConfigs, ModFileScanData scanData) {
    }

    static void load() throws IOException {
        BuiltInRegistries.bootStrap();
        ClassLoader classLoader = Loader.class.getClassLoader();
        List<ModFile> files = new ArrayList<>();
        for (URL url : Collections.list(classLoader.getResources(MODS_TOML))) {
            files.add(readModFile(url));
        }
        // The file declaring minecraft (the stand-ins) loads first, as the game's mods come before those depending on them.
        files.sort((a, b) -> Boolean.compare(!a.modIds().contains("minecraft"), !b.modIds().contains("minecraft")));
        // Apart from the minecraft file going first, files keep the order the class loader listed
        // them in, whereas FML orders mods by the dependencies their mods.toml files declare.
        for (ModFile file : files) {
            ModList.get().addScanData(file.scanData());
            file.modIds().forEach(id -> ModList.get().add(new ModContainer(id)));
        }
        // Mixins are applied before any mod class loads.
        files.forEach(file -> file.mixinConfigs().forEach(Mixins::addConfig));

        List<String> issues = new ArrayList<>();
        for (ModFile file : files) {
            for (ModFileScanData.AnnotationData data : file.scanData().getAnnotations()) {
                if (MOD.equals(data.annotationType())) {
                    constructMod(classLoader, data, issues);
                }
            }
        }
        for (ModFile file : files) {
            for (ModFileScanData.AnnotationData data : file.scanData().getAnnotations()) {
                if (SUBSCRIBER.equals(data.annotationType())) {
                    registerSubscriber(classLoader, file, data, issues);
                }
            }
        }
        if (!issues.isEmpty()) {
            throw new ModLoadingException(issues);
        }

        // The host's own tank item, registered like any item so stacks of it travel in payloads.
        tank = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("host", "tank"),
                new TankItem(new Item.Properties().stacksTo(1), 8000));
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath("host", "tank_fluid_components"),
                TankItem.FLUID_COMPONENTS);
        fireRegisterEvents();
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        capabilities.registerVanillaProviders();
        capabilities.registerItem(Capabilities.FluidHandler.ITEM, (stack, context) -> tank.handler(stack), tank);
        postToMods(capabilities);
        postToMods(new RegisterPayloadHandlersEvent());
        postToMods(new RegisterMenuScreensEvent());
        // These are the only lifecycle events the mods get here: unlike NeoForge, no
        // FMLCommonSetupEvent or FMLLoadCompleteEvent is posted, so listeners for them never run.
        postToMods(new FMLClientSetupEvent());
        notLoaded.forEach(ModList.get()::remove);
    }

    // Like NeoForge: one RegisterEvent per registry, blocks, fluids and items first, each posted to every mod bus.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fireRegisterEvents() {
        Set<ResourceLocation> order = new LinkedHashSet<>(List.of(Registries.BLOCK.location(), Registries.FLUID.location(),
                Registries.ITEM.location()));
        order.addAll(BuiltInRegistries.REGISTRY.keySet());
        for (ResourceLocation id : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(id);
            if (registry != null) {
                postToMods(new RegisterEvent((ResourceKey) registry.key(), registry));
            }
        }
    }

    private static void postToMods(Event event) {
        for (ModContainer container : ModList.get().getSortedMods()) {
            container.getEventBus().post(event);
        }
    }

    private static void constructMod(ClassLoader classLoader, ModFileScanData.AnnotationData data, List<String> issues) {
        String modId = (String) data.annotationData().get("value");
        ModContainer container = ModList.get().getModContainerById(modId).orElse(null);
        if (container == null) {
            issues.add("@Mod class " + data.clazz().getClassName() + " names mod '" + modId + "', which no mods.toml declares");
            return;
        }
        try {
            Class<?> modClass = Class.forName(data.clazz().getClassName(), true, classLoader);
            Constructor<?>[] constructors = modClass.getConstructors();
            if (constructors.length != 1) {
                throw new IllegalStateException("Mod class " + modClass + " must have exactly 1 public constructor");
            }
            Class<?>[] types = constructors[0].getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = container.getEventBus();
                } else if (types[i] == ModContainer.class) {
                    args[i] = container;
                } else if (types[i] == Dist.class) {
                    // Always the client side here, since this host plays both sides in one JVM;
                    // FML passes the side the game actually runs on.
                    args[i] = Dist.CLIENT;
                } else {
                    throw new IllegalStateException("Mod constructor has unsupported argument " + types[i]);
                }
            }
            constructors[0].newInstance(args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            LOGGER.error("Failed to create mod instance. ModID: {}", modId, cause);
            issues.add("Failed to create mod instance of " + modId + ": " + cause);
        }
    }

    // NeoForge 21.1: bus defaults to GAME (NeoForge.EVENT_BUS), which refuses mod-bus events; only client or both sides.
    private static void registerSubscriber(ClassLoader classLoader, ModFile file, ModFileScanData.AnnotationData data,
                                           List<String> issues) {
        Map<String, Object> values = data.annotationData();
        String modId = (String) values.getOrDefault("modid", file.modIds().get(0));
        Object sides = values.get("value");
        boolean client = sides == null || ((List<?>) sides).stream()
                .anyMatch(side -> ((ModAnnotation.EnumHolder) side).value().equals(Dist.CLIENT.name()));
        Object bus = values.get("bus");
        boolean modBus = bus != null && ((ModAnnotation.EnumHolder) bus).value().equals(EventBusSubscriber.Bus.MOD.name());
        ModContainer container = ModList.get().getModContainerById(modId).orElse(null);
        if (!client || container == null || !file.modIds().contains(modId)) {
            return;
        }
        String className = data.clazz().getClassName();
        try {
            Class<?> subscriber = Class.forName(className, true, classLoader);
            (modBus ? container.getEventBus() : NeoForge.EVENT_BUS).register(subscriber);
        } catch (ClassNotFoundException | RuntimeException e) {
            LOGGER.error("Failed to register {} on the {} bus", className, modBus ? "mod" : "game", e);
            issues.add("Failed to register " + className + " for mod " + modId + ": " + e);
        }
    }

    private static ModFile readModFile(URL tomlUrl) throws IOException {
        List<String> modIds = new ArrayList<>();
        List<String> mixins = new ArrayList<>();
        String section = "";
        try (InputStream in = tomlUrl.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.trim().startsWith("[")) {
                    section = line.trim();
                }
                Matcher matcher = KEY_VALUE.matcher(line);
                if (!matcher.find()) {
                    continue;
                }
                // Only double-quoted key = "value" lines are read, one line at a time, so
                // single-quoted, multi-line or inline-table values are missed; FML reads the file
                // with a full TOML parser.
                if (section.equals("[[mods]]") && matcher.group(1).equals("modId")) {
                    modIds.add(matcher.group(2));
                } else if (section.equals("[[mixins]]") && matcher.group(1).equals("config")) {
                    mixins.add(matcher.group(2));
                }
            }
        }
        ModFileScanData scanData = new ModFileScanData();
        if (tomlUrl.getProtocol().equals("jar")) {
            // A jar of its own, not the URL cache's shared one, so closing it leaves the class loader's alone.
            URL jarUrl = ((JarURLConnection) tomlUrl.openConnection()).getJarFileURL();
            try (JarFile jar = new JarFile(toPath(jarUrl).toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            scan(in.readAllBytes(), scanData);
                        }
                    }
                }
            }
        } else {
            Path root = toPath(tomlUrl).getParent().getParent();
            try (Stream<Path> paths = Files.walk(root)) {
                for (Path path : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    scan(Files.readAllBytes(path), scanData);
                }
            }
        }
        return new ModFile(modIds, mixins, scanData);
    }

    private static Path toPath(URL url) throws IOException {
        try {
            return Paths.get(url.toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    // Records every annotation on a class, with its values as FML's scanner keeps them.
    private static void scan(byte[] classBytes, ModFileScanData scanData) {
        new ClassReader(classBytes).accept(new ClassVisitor(Opcodes.ASM9) {
            private Type clazz;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                clazz = Type.getObjectType(name);
            }

            // Only annotations on the class itself are recorded; FML's scanner also records those
            // on fields and methods.
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                return collector(descriptor);
            }

            private AnnotationVisitor collector(String descriptor) {
                Map<String, Object> values = new HashMap<>();
                return new ValueCollector(values::put, () -> scanData.getAnnotations().add(new ModFileScanData.AnnotationData(
                        Type.getType(descriptor), clazz, values)));
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private interface NamedSink {
        void put(String name, Object value);
    }

    private static final class ValueCollector extends AnnotationVisitor {
        private final NamedSink sink;
        private final Runnable onEnd;

        ValueCollector(NamedSink sink, Runnable onEnd) {
            super(Opcodes.ASM9);
            this.sink = sink;
            this.onEnd = onEnd;
        }

        @Override
        public void visit(String name, Object value) {
            sink.put(name, value.getClass().isArray() ? arrayToList(value) : value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            sink.put(name, new ModAnnotation.EnumHolder(value));
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> list = new ArrayList<>();
            return new ValueCollector((ignored, value) -> list.add(value), () -> sink.put(name, list));
        }

        @Override
        public void visitEnd() {
            onEnd.run();
        }

        private static List<Object> arrayToList(Object array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(array); i++) {
                list.add(java.lang.reflect.Array.get(array, i));
            }
            return list;
        }
    }
}
