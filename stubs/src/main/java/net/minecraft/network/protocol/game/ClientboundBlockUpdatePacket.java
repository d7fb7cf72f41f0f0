// Stand-in for Minecraft's block update packet: sets the block state on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState) implements Packet<Object> {
    @Override
    public void handle(ClientLevel level) {
        level.setBlock(pos, blockState, 3);
    }
}
