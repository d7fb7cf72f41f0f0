// Stand-in for Minecraft's PackMetadataSection: the "pack" section of pack.mcmeta (description, pack format).
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record PackMetadataSection(Component description, int packFormat) {
    public static final MetadataSectionSerializer<PackMetadataSection> TYPE = new MetadataSectionSerializer<>() {
        @Override
        public String getMetadataSectionName() {
            return "pack";
        }

        @Override
        public PackMetadataSection fromJson(JsonObject json) {
            // Only a plain string description is read here, where Minecraft parses any JSON text
            // component.
            String description = json.has("description") ? json.get("description").getAsString() : "";
            return new PackMetadataSection(Component.literal(description), json.get("pack_format").getAsInt());
        }
    };
}
