// Stand-in for Jade's BlockAccessor: the looked-at block; Placed reads one placed in a level.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public interface BlockAccessor {
    Block getBlock();

    @Nullable BlockEntity getBlockEntity();

    ItemStack getPickedResult();

    /** The picked result is the block's own item, taken once as Jade does. */
    record Placed(Level level, BlockPos pos, ItemStack getPickedResult) implements BlockAccessor {
        public Placed(Level level, BlockPos pos) {
            this(level, pos, new ItemStack(level.getBlockState(pos).getBlock()));
        }

        @Override
        public Block getBlock() {
            return level.getBlockState(pos).getBlock();
        }

        @Override
        public @Nullable BlockEntity getBlockEntity() {
            return level.getBlockEntity(pos);
        }
    }
}
