// Stand-in for NeoForge's BlockDropsEvent: the drops of a broken block, before they spawn.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    @Nullable private final BlockEntity blockEntity;
    private final List<ItemEntity> drops;

    /**
     * The breaker and the tool are ignored, unlike NeoForge, whose event keeps them for getBreaker
     * and getTool.
     */
    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity,
            List<ItemEntity> drops, @Nullable Entity breaker, ItemStack tool) {
        super(level, pos, state);
        this.blockEntity = blockEntity;
        this.drops = drops;
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    @Nullable
    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    /** Mutable: what is left here spawns. */
    public List<ItemEntity> getDrops() {
        return drops;
    }
}
