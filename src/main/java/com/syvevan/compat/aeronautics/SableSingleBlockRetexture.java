package com.syvevan.compat.aeronautics;

import com.syvevan.client.model.RetexturedPartialBakedModel;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Re-skins a single Sable physics-object block by wrapping its BakedModel with a
 * {@link RetexturedPartialBakedModel} for the block's own {@code syvevan:variant} attachment.
 */
public final class SableSingleBlockRetexture {

    /**
     * The key holds the model instance as well as the variant, so one variant on different models
     * never shares a wrapper.
     */
    private record Key(BakedModel model, VariantId variant) {}

    /**
     * Grows by one entry per distinct (model, variant) pair and is emptied only by clear().
     */
    private static final Map<Key, BakedModel> CACHE = new ConcurrentHashMap<>();

    /**
     * The variant the block entity already holds as an attachment, or {@code null} when it has none
     * or the lookup fails.
     */
    public static @Nullable VariantId variantOf(@Nullable BlockEntity be) {
        if (be == null) return null;
        try {
            // getExistingData does not create the attachment, so reading never adds a variant to
            // the block entity.
            return be.getExistingData(SyvevanAttachments.VARIANT).orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * {@code model} wrapped in a retextured model for {@code v}, memoized per (model, variant) and cleared
     * on model bake. Returns {@code model} unchanged if wrapping fails.
     */
    public static BakedModel wrap(BakedModel model, VariantId v) {
        try {
            // If the wrapper constructor throws, computeIfAbsent stores nothing, so the next call
            // tries again.
            return CACHE.computeIfAbsent(new Key(model, v),
                    k -> new RetexturedPartialBakedModel(k.model(), k.variant()));
        } catch (RuntimeException e) {
            return model;
        }
    }

    /**
     * Runs on every model bake. Wrappers built before it reference the old models.
     */
    public static void clear() {
        CACHE.clear();
    }

    private SableSingleBlockRetexture() {}
}
