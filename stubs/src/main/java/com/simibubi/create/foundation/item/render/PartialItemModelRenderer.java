// Stand-in for Create's PartialItemModelRenderer: draws one part model of a custom-rendered item.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;

public class PartialItemModelRenderer {
    /** Drawing is not rebuilt in this host: the call is where Create hands over each part model. */
    public void render(BakedModel model, RenderType type, int light) {
    }
}
