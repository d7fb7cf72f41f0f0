// Stand-in for Create's CustomRenderedItemModelRenderer: an item renderer that draws its parts through a PartialItemModelRenderer.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer {
    public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // Builds the parts renderer with no stack, pose or buffer, unlike Create, which creates it
        // from them.
        render(stack, new PartialItemModelRenderer(), transformType, ms, buffer, light, overlay);
    }

    protected abstract void render(ItemStack stack, PartialItemModelRenderer renderer, ItemDisplayContext transformType,
                                   PoseStack ms, MultiBufferSource buffer, int light, int overlay);
}
