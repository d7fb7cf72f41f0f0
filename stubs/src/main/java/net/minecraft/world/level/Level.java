// Stand-in for Minecraft's Level: block states, block entities made by EntityBlocks, and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final boolean clientSide;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Replaces the block; a new block gets a fresh block entity, the same block keeps its own. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        // Flags are unused here, and onRemove runs only when the block changes, on either side.
        // Minecraft's Level uses flags for neighbour updates and client sync, and calls onRemove
        // on every server-side state change.
        if (old.getBlock() != state.getBlock()) {
            old.getBlock().onRemove(old, this, pos, state);
            blockEntities.remove(pos);
        }
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            be = entityBlock.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Removes the block; a ServerLevel first drops the block's own drops through BlockDropsEvent. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        // dropBlock and entity are unused here, so nothing drops. Minecraft's Level drops the
        // block's resources itself when dropBlock is true.
        if (getBlockState(pos).isAir()) return false;
        return removeBlock(pos, false);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntities(EntityType<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) if (e.getType() == type) found.add(type.cast(e));
        return found;
    }
}
