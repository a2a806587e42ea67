// Stand-in for Minecraft 1.21.1 net.minecraft.locale.Language: en_us translations read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

public abstract class Language {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static volatile Language instance;

    public static Language getInstance() {
        if (instance == null) {
            instance = loadDefault();
        }
        return instance;
    }

    public abstract String getOrDefault(String key, String defaultValue);

    private static Language loadDefault() {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                    for (File namespace : namespaces == null ? new File[0] : namespaces) {
                        URL lang = new File(namespace, "lang/en_us.json").toURI().toURL();
                        if (new File(namespace, "lang/en_us.json").isFile()) {
                            read(lang.openStream(), entries);
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> files = jar.entries(); files.hasMoreElements(); ) {
                        JarEntry file = files.nextElement();
                        if (file.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            read(jar.getInputStream(file), entries);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read the language files", e);
        }
        return new Language() {
            public String getOrDefault(String key, String defaultValue) {
                return entries.getOrDefault(key, defaultValue);
            }
        };
    }

    private static void read(InputStream stream, Map<String, String> entries) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            // Values are stored as written, while the game's loader rewrites %d and %f format
            // specifiers in translations to %s.
            json.entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }
}
