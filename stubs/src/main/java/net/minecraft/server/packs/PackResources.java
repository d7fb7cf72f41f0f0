// Stand-in for Minecraft's PackResources: one pack's files, read by type and resource location.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    @Nullable
    IoSupplier<InputStream> getRootResource(String... elements);

    @Nullable
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    /** Hands every file under {@code <type dir>/<namespace>/<prefix>/} to {@code output}. */
    void listResources(PackType type, String namespace, String prefix, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    @Nullable
    <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer) throws IOException;

    PackLocationInfo location();

    default String packId() {
        return location().id();
    }

    default boolean isHidden() {
        return false;
    }

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
