/*
 * Wraps Create's custom item renderer so that, for one renderByItem call, VariantRenderContext
 * holds the variant stored on the rendered stack, which the buffer and model mixins then read.
 * swap returns the previous value, and finally puts it back. Nested item renders therefore each
 * restore their caller's variant, and an exception during rendering cannot leave the variant set.
 */
package com.syvevan.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Sets the stack's variant as render context while Create renders its custom item models. */
@Mixin(value = CustomRenderedItemModelRenderer.class, remap = false)
public abstract class CustomRenderedItemModelRendererMixin {

    @WrapMethod(method = "renderByItem")
    private void syvevan$context(ItemStack stack, ItemDisplayContext displayContext,
                                   PoseStack ms, MultiBufferSource buffer, int light, int overlay,
                                   Operation<Void> original) {
        // Stays null when the stack has no variant or the component lookup throws. Null is still
        // swapped in, which clears any outer variant for the duration of this render.
        com.syvevan.variant.VariantId variant = null;
        try {
            variant = stack.get(com.syvevan.reg.SyvevanComponents.VARIANT.get());
        } catch (RuntimeException ignored) {
            // no variant on failure -> stock model
        }
        com.syvevan.variant.VariantId prev = com.syvevan.compat.create.VariantRenderContext.swap(variant);
        try {
            original.call(stack, displayContext, ms, buffer, light, overlay);
        } finally {
            com.syvevan.compat.create.VariantRenderContext.swap(prev);
        }
    }
}
