package com.syvevan.client.pack;

import com.syvevan.Syvevan;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.DetectedVersion;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * A {@link PackResources} that exposes the textures under a single variant root
 * folder as if they were internal {@code syvevan:textures/syvevan_variant/<variantNs>/<variantName>/...}
 * resources. The remapping is performed on the fly by {@link VariantPathTranslator}.
 *
 * <p>The root is a folder containing two optional subtrees:
 * <ul>
 *   <li>{@code <root>/assets/<orig_ns>/textures/...} — the <em>generic</em> set;</li>
 *   <li>{@code <root>/by_block/<orig_ns>/<block_path>/<face>.png} — the <em>per-block</em> set.</li>
 * </ul>
 * The pack only serves {@link PackType#CLIENT_RESOURCES} in the {@code syvevan}
 * namespace. Path remapping for both subtrees lives in {@link VariantPathTranslator}.
 */
public final class VariantFolderPack implements PackResources {

    private final PackLocationInfo locationInfo;
    private final Path root;             // variant root folder
    private final String variantNs;
    private final String variantPath;
    private final VariantPathTranslator translator;

    /**
     * @param locationInfo location info assigned to this pack (returned by {@link #location()})
     * @param root         real-FS path of the variant folder (e.g. {@code <game>/syvevan_variants/brass})
     * @param variantNs    variant namespace (e.g. {@code "syvevan"})
     * @param variantPath  variant identifier / folder name (e.g. {@code "brass"})
     */
    public VariantFolderPack(PackLocationInfo locationInfo, Path root, String variantNs, String variantPath) {
        this.locationInfo = locationInfo;
        // Normalized once here so the startsWith containment checks in getResource and
        // listResources compare against the same form that resolved paths are normalized to.
        this.root = root.normalize();
        this.variantNs = variantNs;
        this.variantPath = variantPath;
        this.translator = new VariantPathTranslator(variantNs, variantPath);
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getRootResource(String... elements) {
        // No root files are served; pack metadata is generated via getMetadataSection.
        return null;
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location) {
        if (packType != PackType.CLIENT_RESOURCES) return null;
        if (!"syvevan".equals(location.getNamespace())) return null;
        // Two disjoint internal layers can serve a syvevan path: the generic
        // syvevan_variant/ tree and the per-block syvevan_variant_byblock/ tree.
        // Try each and return the first that resolves.
        Optional<String> folderRelative = translator.reverse(location.getPath());
        if (folderRelative.isEmpty()) {
            folderRelative = translator.reverseByBlock(location.getPath());
        }
        if (folderRelative.isEmpty()) return null;

        Path filePath = resolveRelative(root, folderRelative.get());
        if (filePath == null) return null;
        // resolveRelative has already rejected ".." and empty segments; this check still requires
        // the normalized result to stay under root.
        if (!filePath.startsWith(root)) return null;   // path traversal / escape
        // Returning null for an absent file lets lower packs in the stack serve the same location.
        if (!Files.exists(filePath)) return null;
        return IoSupplier.create(filePath);
    }

    @Override
    public void listResources(PackType packType, String namespace, String prefix,
                              ResourceOutput out) {
        if (packType != PackType.CLIENT_RESOURCES) return;
        if (!"syvevan".equals(namespace)) return;

        // Both internal layers: the generic textures/syvevan_variant/ tree and
        // the per-block textures/syvevan_variant_byblock/ tree.
        boolean overlapsVariant = "textures/syvevan_variant".startsWith(prefix)
                || prefix.startsWith("textures/syvevan_variant");
        boolean overlapsByBlock = "textures/syvevan_variant_byblock".startsWith(prefix)
                || prefix.startsWith("textures/syvevan_variant_byblock");
        if (!overlapsVariant && !overlapsByBlock) return;

        // A variant folder that is missing or replaced by a file lists nothing instead of
        // throwing.
        if (!Files.isDirectory(root)) return;

        try (Stream<Path> stream = Files.walk(root)) {
            stream.filter(p -> !Files.isDirectory(p))
                    .forEach(filePath -> {
                        // Windows separators are turned into '/' because the translator splits
                        // only on '/'.
                        String rel = root.relativize(filePath).toString().replace('\\', '/');
                        // Each file serves exactly one of the two layers (by its folder);
                        // forwardByBlock only accepts by_block/ paths, forward only assets/ paths.
                        Optional<String> internalPath = translator.forward(rel);
                        if (internalPath.isEmpty()) {
                            internalPath = translator.forwardByBlock(rel);
                        }
                        if (internalPath.isEmpty()) return;
                        String iPath = internalPath.get();
                        // Match against the requested prefix as a directory prefix.
                        String dir = prefix.endsWith("/") ? prefix : prefix + "/";
                        if (!iPath.startsWith(dir)) return;

                        Path normalized = filePath.normalize();
                        if (!normalized.startsWith(root)) return;
                        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("syvevan", iPath);
                        // The supplier opens the file only when it is read. Nothing stays open,
                        // which is why close() has nothing to release.
                        out.accept(rl, IoSupplier.create(filePath));
                    });
        } catch (IOException e) {
            Syvevan.LOGGER.warn("syvevan: failed to list textures in variant folder {} ({}:{}): {}",
                    root, variantNs, variantPath, e.toString());
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        if (type != PackType.CLIENT_RESOURCES) return Set.of();
        return Set.of("syvevan");
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer) throws IOException {
        // Only the "pack" section is synthesized; every other metadata section is reported as
        // absent (null).
        if (PackMetadataSection.TYPE.getMetadataSectionName()
                .equals(deserializer.getMetadataSectionName())) {
            // Uses the running game's own client pack format, so the pack never counts as made for
            // a different version.
            int packFormat = DetectedVersion.BUILT_IN.getPackVersion(PackType.CLIENT_RESOURCES);
            Component title = Component.literal("Syvevan variant: " + variantNs + ":" + variantPath);
            return (T) new PackMetadataSection(title, packFormat);
        }
        return null;
    }

    @Override
    public PackLocationInfo location() {
        return locationInfo;
    }

    @Override
    public void close() {
        // The pack reads files directly on each access — no persistent streams to close.
    }

    @Override
    public boolean isHidden() {
        // Hidden from the resource-pack selection list.
        return true;
    }

    /**
     * Resolve a forward-slash separated relative path against a real-FS root.
     * Returns {@code null} if the path contains an empty or {@code ..} segment
     * (defense-in-depth on top of the translator's traversal rejection).
     */
    @Nullable
    private static Path resolveRelative(Path base, String forwardSlashRelative) {
        // String.split drops trailing empty strings, so "a/b/" resolves like "a/b". A leading '/'
        // or "//" still produces an empty segment and is rejected.
        String[] segments = forwardSlashRelative.split("/");
        Path result = base;
        for (String seg : segments) {
            if (seg.isEmpty() || seg.equals("..")) return null;
            result = result.resolve(seg);
        }
        // Since ".." and empty segments cannot reach this point, normalizing only removes "."
        // segments.
        return result.normalize();
    }
}
