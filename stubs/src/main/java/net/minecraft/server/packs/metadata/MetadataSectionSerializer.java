// Stand-in for Minecraft's MetadataSectionSerializer: names a pack.mcmeta section and reads it from JSON.
package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

public interface MetadataSectionSerializer<T> {
    String getMetadataSectionName();

    T fromJson(JsonObject json);
}
