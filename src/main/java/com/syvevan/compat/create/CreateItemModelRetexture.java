package com.syvevan.compat.create;

import com.syvevan.client.model.RetexturedPartialBakedModel;
import com.syvevan.variant.VariantId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;

/**
 * Wraps (and memoizes) an item's baked model with a variant-aware {@link RetexturedPartialBakedModel}.
 */
public final class CreateItemModelRetexture {

    /**
     * The key holds the model instance, so each baked model gets its own wrapper for each variant.
     */
    private record Key(BakedModel model, VariantId variant) {}

    private static final Map<Key, BakedModel> CACHE = new ConcurrentHashMap<>();

    /** {@code model} retextured for {@code v}, or {@code model} unchanged if wrapping fails. */
    public static BakedModel wrap(BakedModel model, VariantId v) {
        try {
            // A throwing constructor leaves no entry. The plain model is returned and the next
            // call tries again.
            return CACHE.computeIfAbsent(new Key(model, v),
                    k -> new RetexturedPartialBakedModel(k.model(), k.variant()));
        } catch (RuntimeException e) {
            return model;
        }
    }

    /** Drop cached wrappers so they are rebuilt against fresh models. */
    public static void clear() {
        // CreateIntegration calls this on every model bake.
        CACHE.clear();
    }

    private CreateItemModelRetexture() {}
}
