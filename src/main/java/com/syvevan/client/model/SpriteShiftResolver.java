package com.syvevan.client.model;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jetbrains.annotations.Nullable;

/**
 * Hook for resolving the candidate sprites a quad reporting a given sprite may actually sample from
 * (e.g. connected-texture sheets). Without a registered hook, or when the hook throws or returns
 * {@code null}, no candidates are returned.
 */
public final class SpriteShiftResolver {

    /** Registers the resolver; the most recently registered one wins. */
    public static void set(Function<TextureAtlasSprite, List<TextureAtlasSprite>> hook) {
        // The field is volatile, so threads that call resolve later see the new hook.
        resolver = hook;
    }

    /** Candidate sprites for {@code reported}, or an empty list. */
    static List<TextureAtlasSprite> resolve(TextureAtlasSprite reported) {
        // Read once, so the null check and the call use the same hook even if set runs
        // concurrently.
        final var hook = resolver;
        if (hook == null) return List.of();
        try {
            final var candidates = hook.apply(reported);
            // A non-null list is returned as-is and may contain null entries; remapShifted skips
            // them.
            return candidates == null ? List.of() : candidates;
        } catch (RuntimeException ignored) {
            return List.of();
        }
    }

    private SpriteShiftResolver() {}

    @Nullable private static volatile Function<TextureAtlasSprite, List<TextureAtlasSprite>> resolver;
}
