// Stand-in for Minecraft's Language: en_us translations from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language().load();
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    private Language load() {
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets/"))) {
                if (root.openConnection() instanceof JarURLConnection c) {
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries()))
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(jar.getInputStream(e));
                    }
                } else {
                    try (Stream<Path> namespaces = Files.list(Path.of(URI.create(root.toString())))) {
                        for (Path f : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                            read(Files.newInputStream(f));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private void read(InputStream in) throws IOException {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Values are stored exactly as written, unlike Minecraft, which rewrites %d and %f
            // specifiers to %s when it loads them. A file that is not a JSON object of strings
            // throws here, whereas Minecraft logs that file and keeps loading.
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
        }
    }
}
