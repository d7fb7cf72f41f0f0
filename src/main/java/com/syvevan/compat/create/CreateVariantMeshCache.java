package com.syvevan.compat.create;

import com.syvevan.client.model.RetexturedPartialBakedModel;
import com.syvevan.variant.VariantId;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.BakedModelBuilder;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;

/**
 * Cache of Flywheel {@link Model}s built from variant-retextured partial models, one per
 * (part, variant).
 */
public final class CreateVariantMeshCache {

    /**
     * The key is the PartialModel rather than its baked model. Entries therefore stay valid only
     * until a bake changes what part.get() returns, which is why clear() runs on bake.
     */
    private record Key(PartialModel part, VariantId variant) {}

    private static final Map<Key, Model> CACHE = new ConcurrentHashMap<>();

    /** A {@link Model} of {@code part} retextured for {@code variant}, cached. */
    public static Model variantModel(PartialModel part, VariantId variant) {
        try {
            // The model is built once per key. A build that throws stores nothing, so the next
            // call retries.
            return CACHE.computeIfAbsent(new Key(part, variant), k -> {
                BakedModel remapped = new RetexturedPartialBakedModel(k.part().get(), k.variant());
                return new BakedModelBuilder(remapped).build();
            });
        } catch (RuntimeException e) {
            // On any build failure, fall back to the plain partial model.
            return Models.partial(part);
        }
    }

    /** Evict all models. Hooked by {@link CreateIntegration} on model bake. */
    public static void clear() {
        CACHE.clear();
    }

    private CreateVariantMeshCache() {}
}
