// Stand-in for Minecraft's ServerLevel: drops through BlockDropsEvent, its players, and attachment sync to them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) players.add(player);
        return super.addFreshEntity(entity);
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (dropBlock && !state.isAir()) {
            List<ItemEntity> drops = new ArrayList<>();
            for (ItemStack stack : state.getBlock().getDrops(state)) {
                // Drops spawn at the exact block centre here; Minecraft adds a small random offset
                // to each.
                drops.add(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
            BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(this, pos, state, getBlockEntity(pos), drops, entity, ItemStack.EMPTY));
            if (!event.isCanceled()) event.getDrops().forEach(this::addFreshEntity);
        }
        return super.destroyBlock(pos, dropBlock, entity);
    }

    /** Sends a syncing attachment's new value to the players tracking the block. */
    public <T> void syncAttachment(BlockEntity be, AttachmentType<T> type, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess());
        type.syncHandler().write(buf, value, false);
        Packet<?> packet = new AttachmentSyncPacket<>(be.getBlockPos(), type, buf);
        for (ServerPlayer player : chunkSource.chunkMap.getPlayers(new ChunkPos(be.getBlockPos()), false)) player.connection.send(packet);
    }

    /** The client reads the value through the type's sync handler onto its copy of the block entity. */
    private record AttachmentSyncPacket<T>(BlockPos pos, AttachmentType<T> type, RegistryFriendlyByteBuf buf) implements Packet<Object> {
        @Override
        public void handle(ClientLevel level) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.receiveData(type, type.syncHandler().read(be, buf, be.getExistingData(type).orElse(null)));
        }
    }
}
