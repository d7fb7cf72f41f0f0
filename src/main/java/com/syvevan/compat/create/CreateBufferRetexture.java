package com.syvevan.compat.create;

import com.syvevan.client.model.RetexturedPartialBakedModel;
import com.syvevan.variant.VariantId;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperBufferFactory;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.catnip.render.SuperByteBufferCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Cache-keyed, variant-retextured buffer builders for Create visuals.
 *
 * Buffers are stored in Create's existing {@code SuperByteBufferCache} compartments under a
 * {@link VariantKey} of (original key, variant), a distinct type so it never collides with Create's
 * own keys in the same compartment.
 */
public final class CreateBufferRetexture {

    /** Cache key for a variant buffer, value-equal on (base key, variant). */
    public record VariantKey(Object base, VariantId variant) {}

    /**
     * The raw Compartment type lets one helper serve both the PartialModel and BlockState
     * compartments. It is the source of the suppressed warnings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static SuperByteBuffer cached(SuperByteBufferCache.Compartment compartment, Object baseKey,
            VariantId v, Callable<SuperByteBuffer> build, Supplier<SuperByteBuffer> fallback) {
        try {
            // A RuntimeException from the lookup or from build gives the caller's fallback buffer,
            // which has no variant texture.
            return SuperByteBufferCache.getInstance().get(compartment, new VariantKey(baseKey, v), build);
        } catch (RuntimeException e) {
            return fallback.get();
        }
    }

    /** A variant-retextured {@link PartialModel} buffer in Create's partial compartment. */
    public static SuperByteBuffer partial(PartialModel part, BlockState state, @Nullable Supplier<PoseStack> ms,
            VariantId v, Supplier<SuperByteBuffer> fallback) {
        // The key is the part and variant only, not ms. Calls that pass different pose suppliers
        // for the same part and variant share the buffer built first.
        return cached(CachedBuffers.PARTIAL, part, v, () -> {
            BakedModel remapped = new RetexturedPartialBakedModel(part.get(), v);
            // A null ms builds the buffer with no extra transform.
            return ms == null
                    ? SuperBufferFactory.getInstance().createForBlock(remapped, state)
                    : SuperBufferFactory.getInstance().createForBlock(remapped, state, ms.get());
        }, fallback);
    }

    /** A variant-retextured directional {@link PartialModel} buffer keyed by facing. */
    public static SuperByteBuffer partialDirectional(PartialModel part, BlockState state, Direction dir,
            Supplier<PoseStack> ms, VariantId v, Supplier<SuperByteBuffer> fallback) {
        // Keying on (direction, part) gives each facing its own buffer. Unlike partial(), ms must
        // be non-null here because it is always called.
        return cached(CachedBuffers.DIRECTIONAL_PARTIAL, Pair.of(dir, part), v, () -> {
            BakedModel remapped = new RetexturedPartialBakedModel(part.get(), v);
            return SuperBufferFactory.getInstance().createForBlock(remapped, state, ms.get());
        }, fallback);
    }

    /** A variant-retextured block-model buffer for a Create {@code BlockState} compartment. */
    public static SuperByteBuffer block(SuperByteBufferCache.Compartment<BlockState> compartment, BlockState state,
            VariantId v, Supplier<SuperByteBuffer> fallback) {
        return cached(compartment, state, v, () -> {
            // The state's block model is fetched inside build, so it is read only when the buffer
            // is created.
            BakedModel base = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
            return SuperBufferFactory.getInstance()
                    .createForBlock(new RetexturedPartialBakedModel(base, v), state);
        }, fallback);
    }

    private CreateBufferRetexture() {}
}
