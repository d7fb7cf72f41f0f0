// Stand-in for the Fabric Rendering API's RenderContext: where a model emits its geometry.
package net.fabricmc.fabric.api.renderer.v1.render;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface RenderContext {
    /** Takes whole vanilla models to be drawn as they are. */
    BakedModelConsumer bakedModelConsumer();

    interface BakedModelConsumer {
        void accept(BakedModel model, @Nullable BlockState state);
    }
}
