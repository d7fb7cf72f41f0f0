package com.syvevan.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;

/** Sets the block entity's variant as render context while Create renders it, so cached buffers retexture. */
@Mixin(value = SafeBlockEntityRenderer.class, remap = false)
public abstract class SafeBlockEntityRendererMixin {

    @WrapMethod(method = "render")
    private void syvevan$context(BlockEntity be, float partialTicks, PoseStack ms,
                                 MultiBufferSource buffer, int light, int overlay,
                                 Operation<Void> original) {
        // variantOf never throws and gives null for a block entity without a variant; the swap
        // then clears a variant left by an outer render.
        com.syvevan.variant.VariantId prev = com.syvevan.compat.create.VariantRenderContext.swap(
                com.syvevan.compat.create.CreateVariantAccess.variantOf(be));
        try {
            original.call(be, partialTicks, ms, buffer, light, overlay);
        } finally {
            // Restored even if rendering throws, so the variant never leaks into later renders.
            com.syvevan.compat.create.VariantRenderContext.swap(prev);
        }
    }
}
