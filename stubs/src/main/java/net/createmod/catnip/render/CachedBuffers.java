// Stand-in for Catnip's CachedBuffers: cached buffers of block and partial models, built on a cache miss.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.function.Supplier;

import net.createmod.catnip.render.SuperByteBufferCache.Compartment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Each lookup goes through SuperByteBufferCache, so the model is read and the buffer built only on
 * a cache miss; both partial overloads share the PARTIAL key, so whichever builds first is reused.
 */
public class CachedBuffers {
    public static final Compartment<BlockState> GENERIC_BLOCK = new Compartment<>();
    public static final Compartment<PartialModel> PARTIAL = new Compartment<>();
    public static final Compartment<Pair<Direction, PartialModel>> DIRECTIONAL_PARTIAL = new Compartment<>();

    public static SuperByteBuffer block(Compartment<BlockState> compartment, BlockState state) {
        return SuperByteBufferCache.getInstance().get(compartment, state, () -> SuperBufferFactory.getInstance()
                .createForBlock(Minecraft.getInstance().getBlockRenderer().getBlockModel(state), state));
    }

    public static SuperByteBuffer partial(PartialModel partial, BlockState state) {
        return SuperByteBufferCache.getInstance().get(PARTIAL, partial,
                () -> SuperBufferFactory.getInstance().createForBlock(partial.get(), state));
    }

    public static SuperByteBuffer partial(PartialModel partial, BlockState state, Supplier<PoseStack> ms) {
        return SuperByteBufferCache.getInstance().get(PARTIAL, partial,
                () -> SuperBufferFactory.getInstance().createForBlock(partial.get(), state, ms.get()));
    }

    public static SuperByteBuffer partialDirectional(PartialModel partial, BlockState state, Direction dir, Supplier<PoseStack> ms) {
        return SuperByteBufferCache.getInstance().get(DIRECTIONAL_PARTIAL, Pair.of(dir, partial),
                () -> SuperBufferFactory.getInstance().createForBlock(partial.get(), state, ms.get()));
    }
}
