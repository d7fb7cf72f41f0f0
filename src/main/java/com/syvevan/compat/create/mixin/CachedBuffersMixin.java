/*
 * Intercepts Create's static cached-buffer lookups and, on each call, reads the variant currently
 * set in VariantRenderContext. With no variant, each wrapper calls the original lookup with the
 * same arguments. With a variant, it calls the matching CreateBufferRetexture method, passing the
 * variant and a supplier that runs the original lookup. The context is only read here, never set,
 * so whatever code set it before the lookup decides whether retexturing happens.
 */
package com.syvevan.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Routes Create's cached buffer lookups (block, partial, partial with pose, partialDirectional)
 * to a retextured buffer while a variant is set in the render context. Without a variant the
 * stock buffer is returned unchanged.
 */
@Mixin(value = net.createmod.catnip.render.CachedBuffers.class, remap = false)
public abstract class CachedBuffersMixin {

    /**
     * Wraps the block-state lookup; the compartment and state are passed on unchanged on both
     * paths.
     */
    @WrapMethod(method = "block(Lnet/createmod/catnip/render/SuperByteBufferCache$Compartment;Lnet/minecraft/world/level/block/state/BlockState;)Lnet/createmod/catnip/render/SuperByteBuffer;")
    private static net.createmod.catnip.render.SuperByteBuffer syvevan$block(
            net.createmod.catnip.render.SuperByteBufferCache.Compartment<net.minecraft.world.level.block.state.BlockState> compartment,
            net.minecraft.world.level.block.state.BlockState state,
            Operation<net.createmod.catnip.render.SuperByteBuffer> original) {
        // Read once per call, so the null check and the helper call see the same variant.
        com.syvevan.variant.VariantId variant = com.syvevan.compat.create.VariantRenderContext.current();
        if (variant == null) return original.call(compartment, state);
        // The original lookup is passed as a deferred supplier and runs only if the retexture
        // helper calls it, so no stock buffer is built unless the helper asks for one.
        return com.syvevan.compat.create.CreateBufferRetexture.block(
                compartment, state, variant, () -> original.call(compartment, state));
    }

    @WrapMethod(method = "partial(Ldev/engine_room/flywheel/lib/model/baked/PartialModel;Lnet/minecraft/world/level/block/state/BlockState;)Lnet/createmod/catnip/render/SuperByteBuffer;")
    private static net.createmod.catnip.render.SuperByteBuffer syvevan$partial(
            dev.engine_room.flywheel.lib.model.baked.PartialModel part,
            net.minecraft.world.level.block.state.BlockState state,
            Operation<net.createmod.catnip.render.SuperByteBuffer> original) {
        com.syvevan.variant.VariantId variant = com.syvevan.compat.create.VariantRenderContext.current();
        if (variant == null) return original.call(part, state);
        // Null goes where the pose-stack supplier belongs, since this overload takes none; the
        // fallback supplier still calls the two-argument original.
        return com.syvevan.compat.create.CreateBufferRetexture.partial(
                part, state, null, variant, () -> original.call(part, state));
    }

    @WrapMethod(method = "partial(Ldev/engine_room/flywheel/lib/model/baked/PartialModel;Lnet/minecraft/world/level/block/state/BlockState;Ljava/util/function/Supplier;)Lnet/createmod/catnip/render/SuperByteBuffer;")
    private static net.createmod.catnip.render.SuperByteBuffer syvevan$partialMs(
            dev.engine_room.flywheel.lib.model.baked.PartialModel part,
            net.minecraft.world.level.block.state.BlockState state,
            java.util.function.Supplier<com.mojang.blaze3d.vertex.PoseStack> ms,
            Operation<net.createmod.catnip.render.SuperByteBuffer> original) {
        com.syvevan.variant.VariantId variant = com.syvevan.compat.create.VariantRenderContext.current();
        if (variant == null) return original.call(part, state, ms);
        // Same helper as the two-argument overload, here with the caller's pose supplier, which is
        // also passed on to the original on fallback.
        return com.syvevan.compat.create.CreateBufferRetexture.partial(
                part, state, ms, variant, () -> original.call(part, state, ms));
    }

    /**
     * Targeted by name alone, so the handler's parameters (part, state, direction, pose supplier,
     * then the operation) must line up with the wrapped method's.
     */
    @WrapMethod(method = "partialDirectional")
    private static net.createmod.catnip.render.SuperByteBuffer syvevan$partialDirectional(
            dev.engine_room.flywheel.lib.model.baked.PartialModel part,
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.core.Direction dir,
            java.util.function.Supplier<com.mojang.blaze3d.vertex.PoseStack> ms,
            Operation<net.createmod.catnip.render.SuperByteBuffer> original) {
        com.syvevan.variant.VariantId variant = com.syvevan.compat.create.VariantRenderContext.current();
        if (variant == null) return original.call(part, state, dir, ms);
        // Direction and pose supplier go to both the helper and the fallback, in the order the
        // original takes them.
        return com.syvevan.compat.create.CreateBufferRetexture.partialDirectional(
                part, state, dir, ms, variant, () -> original.call(part, state, dir, ms));
    }
}
