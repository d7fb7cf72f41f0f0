// Stand-in for Minecraft's BlockPlaceContext: the position a block goes to, against the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    /** The clicked block itself when it can be replaced (air), else the block beside the clicked face. */
    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        return getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getClickedFace());
    }
}
