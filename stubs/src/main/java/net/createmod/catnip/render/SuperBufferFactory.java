// Stand-in for Catnip's SuperBufferFactory: builds a SuperByteBuffer from a baked model's quads.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class SuperBufferFactory {
    private static final SuperBufferFactory INSTANCE = new SuperBufferFactory();

    public static SuperBufferFactory getInstance() {
        return INSTANCE;
    }

    /** The model's quads for {@code state}, culled sides then unculled. */
    public SuperByteBuffer createForBlock(BakedModel model, BlockState state) {
        List<BakedQuad> quads = new ArrayList<>();
        RandomSource random = RandomSource.create(42);
        for (Direction side : Direction.values()) quads.addAll(model.getQuads(state, side, random, ModelData.EMPTY, null));
        quads.addAll(model.getQuads(state, null, random, ModelData.EMPTY, null));
        return new SuperByteBuffer(List.copyOf(quads));
    }

    /** As above; the pose is not applied (PoseStack holds no matrix in this host). */
    public SuperByteBuffer createForBlock(BakedModel model, BlockState state, PoseStack ms) {
        return createForBlock(model, state);
    }
}
