// Stand-in for Minecraft's Pack: a found pack with its metadata, selection config and a way to open it.
package net.minecraft.server.packs.repository;

import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

import org.slf4j.Logger;

public class Pack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Opens the primary resources, reads their "pack" section; null (logged) when it is missing or unreadable. */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selectionConfig) {
        try (PackResources primary = resources.openPrimary(location)) {
            PackMetadataSection section = primary.getMetadataSection(PackMetadataSection.TYPE);
            if (section == null) {
                LOGGER.warn("Missing metadata in pack {}", location.id());
                return null;
            }
            // The pack format is kept as read, with no compatibility check and no features or
            // overlays, unlike Minecraft.
            return new Pack(location, resources, new Metadata(section.description(), section.packFormat(), primary.isHidden()), selectionConfig);
        } catch (Exception e) {
            LOGGER.warn("Failed to read pack {} metadata", location.id(), e);
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public boolean isHidden() {
        return metadata.isHidden();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    public record Metadata(Component description, int packFormat, boolean isHidden) {
    }

    public enum Position {
        TOP, BOTTOM
    }
}
