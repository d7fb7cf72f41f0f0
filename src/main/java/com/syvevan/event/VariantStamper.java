package com.syvevan.event;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantId;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Helper that writes a variant onto a block entity and notifies the clients
 * tracking its chunk.
 */
public final class VariantStamper {
    private VariantStamper() {
    }

    /**
     * Stamps {@code variantId} onto the block entity at {@code pos}. On a server
     * level the block state is first resent to all players tracking the chunk.
     *
     * @return {@code true} when the BE was found and stamped; {@code false}
     *     when there is no block entity at {@code pos}
     */
    public static boolean stamp(LevelAccessor level, BlockPos pos, VariantId variantId) {
        BlockEntity be = level.getBlockEntity(pos);
        // Returns false with nothing sent or written when there is no block entity at the
        // position.
        if (be == null) return false;
        // Resend the block state to every player tracking the chunk so their
        // clients update the block.
        if (be.getLevel() instanceof ServerLevel sl) {
            ClientboundBlockUpdatePacket packet = new ClientboundBlockUpdatePacket(pos, be.getBlockState());
            ChunkPos chunkPos = new ChunkPos(pos);
            for (ServerPlayer tracking
                    : sl.getChunkSource().chunkMap.getPlayers(chunkPos, false)) {
                tracking.connection.send(packet);
            }
        }
        // Overwrites any variant already attached to this block entity.
        be.setData(SyvevanAttachments.VARIANT.get(), variantId);
        return true;
    }

    /**
     * Stamps {@code variantId} onto {@code pos} and, when the block has the
     * {@link BlockStateProperties#DOUBLE_BLOCK_HALF} property, also onto the
     * other half if it is the same block.
     */
    public static void stampWithOtherHalf(LevelAccessor level, BlockPos pos, VariantId variantId) {
        // The result is ignored, so the other half is still checked even when this position has no
        // block entity.
        stamp(level, pos, variantId);
        BlockState state = level.getBlockState(pos);
        if (!state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) return;
        // A LOWER half pairs with the block above it, and an UPPER half with the block below.
        BlockPos otherPos = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
            ? pos.above()
            : pos.below();
        BlockState other = level.getBlockState(otherPos);
        // The neighbour is stamped only if it is the same block, so an unrelated block next to a
        // half is left alone.
        if (!other.is(state.getBlock())) return;
        stamp(level, otherPos, variantId);
    }
}
