package com.syvevan.compat.create.mixin;

import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import net.minecraft.client.resources.model.BakedModel;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Replaces the `model` parameter at HEAD with a retextured model via
 * CreateItemModelRetexture while a variant is set in the render context.
 */
@Mixin(value = PartialItemModelRenderer.class, remap = false)
public abstract class PartialItemModelRendererMixin {

    /**
     * argsOnly at HEAD replaces the model argument before render reads it, so every render through
     * this method sees the swap.
     */
    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "render(Lnet/minecraft/client/resources/model/BakedModel;Lnet/minecraft/client/renderer/RenderType;I)V",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            argsOnly = true)
    private BakedModel syvevan$swapModel(BakedModel model) {
        // The context is set, for instance, by CustomRenderedItemModelRendererMixin during
        // renderByItem; with no variant the model passes through unchanged.
        com.syvevan.variant.VariantId variant = com.syvevan.compat.create.VariantRenderContext.current();
        return variant == null
                ? model
                : com.syvevan.compat.create.CreateItemModelRetexture.wrap(model, variant);
    }
}
