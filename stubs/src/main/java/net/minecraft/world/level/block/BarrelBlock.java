// Stand-in for Minecraft's BarrelBlock: ejects its contents when removed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BarrelBlock extends BaseEntityBlock {
    public BarrelBlock() {
        super(() -> BlockEntityType.BARREL, BlockStateProperties.FACING);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.FACING, Direction.NORTH));
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (level.getBlockEntity(pos) instanceof BarrelBlockEntity barrel) {
            for (ItemStack stack : barrel.getItems()) {
                // Each non-empty stack becomes one item entity at the block's centre. Minecraft
                // splits stacks into random pieces at random offsets.
                if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
    }
}
