// Stand-in for Create's CTSpriteShifter: the registry of connected-texture sheets derived from block textures.
package com.simibubi.create.foundation.block.connected;

import java.util.HashMap;
import java.util.Map;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.minecraft.resources.ResourceLocation;

public class CTSpriteShifter {
    private static final Map<String, SpriteShiftEntry> ENTRY_CACHE = new HashMap<>();

    /** The entry shifting {@code blockTexture} onto the sheet {@code connectedTexture}, registered once. */
    public static synchronized SpriteShiftEntry getCT(ResourceLocation blockTexture, ResourceLocation connectedTexture) {
        return ENTRY_CACHE.computeIfAbsent(blockTexture + "->" + connectedTexture, key -> {
            SpriteShiftEntry entry = new SpriteShiftEntry();
            entry.set(blockTexture, connectedTexture);
            return entry;
        });
    }
}
