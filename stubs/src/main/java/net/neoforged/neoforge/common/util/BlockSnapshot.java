// Stand-in for NeoForge's BlockSnapshot: the state a position held before a placement.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public record BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state) {
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.getBlockState(pos));
    }

    public BlockPos getPos() {
        return pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    /** The state replaced by the placement. */
    public BlockState getState() {
        return state;
    }

    public BlockState getCurrentState() {
        return level.getBlockState(pos);
    }

    /** Puts the replaced state back. */
    public void restore() {
        level.setBlock(pos, state, 3);
    }
}
