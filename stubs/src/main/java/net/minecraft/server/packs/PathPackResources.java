// Stand-in for Minecraft's PathPackResources: a pack over a folder or a jar (the mod's own resources).
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;
    @Nullable private final FileSystem jar;

    /** {@code path} is a folder, or a jar opened as a zip file system until {@link #close()}. */
    public PathPackResources(PackLocationInfo location, Path path) throws IOException {
        this.location = location;
        // A jar is opened here as a zip file system and closed in close(); Minecraft's
        // PathPackResources takes the given path as the pack root and opens no file system itself.
        this.jar = Files.isDirectory(path) ? null : FileSystems.newFileSystem(path);
        this.root = jar == null ? path : jar.getPath("/");
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getRootResource(String... elements) {
        return supplier(root.resolve(String.join("/", elements)));
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation id) {
        return supplier(root.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath()));
    }

    @Nullable
    private IoSupplier<InputStream> supplier(Path file) {
        Path p = file.normalize();
        return p.startsWith(root) && Files.isRegularFile(p) ? IoSupplier.create(p) : null;
    }

    @Override
    public void listResources(PackType type, String namespace, String prefix, ResourceOutput output) {
        Path nsDir = root.resolve(type.getDirectory()).resolve(namespace);
        Path dir = nsDir.resolve(prefix).normalize();
        if (!dir.startsWith(nsDir) || !Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> {
                ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + nsDir.relativize(f).toString().replace('\\', '/'));
                if (id != null) output.accept(id, IoSupplier.create(f));
            });
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        Path dir = root.resolve(type.getDirectory());
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> entries = Files.list(dir)) {
            entries.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                    .filter(n -> n.matches("[a-z0-9_.-]+")).forEach(out::add);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out;
    }

    /** Reads the section from pack.mcmeta at the root; null when there is no such file or section. */
    @Override
    @Nullable
    public <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer) throws IOException {
        IoSupplier<InputStream> mcmeta = getRootResource("pack.mcmeta");
        if (mcmeta == null) return null;
        try (Reader reader = new InputStreamReader(mcmeta.get(), StandardCharsets.UTF_8)) {
            // A malformed pack.mcmeta throws here, where Minecraft logs the error and returns
            // null.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String name = deserializer.getMetadataSectionName();
            return json.has(name) ? deserializer.fromJson(json.getAsJsonObject(name)) : null;
        }
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public void close() {
        try {
            if (jar != null) jar.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }
}
