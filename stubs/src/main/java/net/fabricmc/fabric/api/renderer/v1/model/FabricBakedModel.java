// Stand-in for the Fabric Rendering API's FabricBakedModel: a model that emits its quads into a RenderContext.
package net.fabricmc.fabric.api.renderer.v1.model;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface FabricBakedModel {
    /** True when the model's geometry is just its vanilla quads. */
    default boolean isVanillaAdapter() {
        return true;
    }

    /** By default the model's vanilla quads are drawn as they are. */
    default void emitBlockQuads(BlockAndTintGetter blockView, BlockState state, BlockPos pos,
                                Supplier<RandomSource> randomSupplier, RenderContext context) {
        context.bakedModelConsumer().accept((BakedModel) this, state);
    }

    default void emitItemQuads(ItemStack stack, Supplier<RandomSource> randomSupplier, RenderContext context) {
        context.bakedModelConsumer().accept((BakedModel) this, null);
    }
}
