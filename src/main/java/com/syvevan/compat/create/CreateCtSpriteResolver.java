package com.syvevan.compat.create;

import com.syvevan.Syvevan;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Maps an atlas sprite to the connected-texture target sprites Create derived from it, by reading
 * Create's runtime CT registry ({@code CTSpriteShifter.ENTRY_CACHE}) reflectively and grouping its
 * entries by {@code getOriginalResourceLocation()}.
 */
public final class CreateCtSpriteResolver {

    /** original sprite name -> CT entries built from it. */
    @Nullable
    private static volatile Map<ResourceLocation, List<SpriteShiftEntry>> byOriginal;

    /** Ensures a failure to read Create's registry is logged only once. */
    private static final AtomicBoolean FAIL_LOGGED = new AtomicBoolean();

    /**
     * All CT target sprites for {@code reported}. Empty when nothing maps.
     */
    public static List<TextureAtlasSprite> resolve(TextureAtlasSprite reported) {
        // The volatile field is read once into a local, so a clear() between the check and the
        // lookup cannot produce a null.
        Map<ResourceLocation, List<SpriteShiftEntry>> index = byOriginal;
        if (index == null) {
            // This is not synchronized. Concurrent callers may each build an index, and the last
            // one written is kept.
            index = buildIndex();
            // A failed build also stores its empty map, so lookups stay empty until the next
            // clear().
            byOriginal = index;
        }
        // The reported sprite's contents name is matched against each entry's original resource
        // location.
        List<SpriteShiftEntry> entries = index.get(reported.contents().name());
        if (entries == null) return List.of();
        List<TextureAtlasSprite> candidates = new ArrayList<>(entries.size());
        for (SpriteShiftEntry entry : entries) {
            TextureAtlasSprite target = entry.getTarget();
            // Entries with no target are skipped, so the result can be shorter than the entry list
            // or empty.
            if (target != null) candidates.add(target);
        }
        return candidates;
    }

    /** Drop the index so it is rebuilt on next use. */
    public static void clear() {
        byOriginal = null;
    }

    private static Map<ResourceLocation, List<SpriteShiftEntry>> buildIndex() {
        try {
            Field cacheField = CTSpriteShifter.class.getDeclaredField("ENTRY_CACHE");
            cacheField.setAccessible(true);
            // ENTRY_CACHE is static, so the receiver passed to get is null.
            Map<?, ?> cache = (Map<?, ?>) cacheField.get(null);
            Map<ResourceLocation, List<SpriteShiftEntry>> index = new HashMap<>();
            for (Object value : cache.values()) {
                // Values that are not SpriteShiftEntry are ignored.
                if (value instanceof SpriteShiftEntry entry) {
                    index.computeIfAbsent(entry.getOriginalResourceLocation(), k -> new ArrayList<>(2)).add(entry);
                }
            }
            // Both the lists and the map are made immutable, so the shared index cannot change
            // after it is published through the volatile field.
            index.replaceAll((k, v) -> List.copyOf(v));
            return Map.copyOf(index);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // FAIL_LOGGED is never reset, so the warning is logged at most once even if every
            // later rebuild fails.
            if (FAIL_LOGGED.compareAndSet(false, true)) {
                Syvevan.LOGGER.warn(
                        "syvevan: cannot read Create's CT sprite registry ({}) - connected-texture surfaces will keep their normal look on variant blocks",
                        e.toString());
            }
            // With an empty index, every sprite resolves to an empty list.
            return Map.of();
        }
    }

    private CreateCtSpriteResolver() {}
}
