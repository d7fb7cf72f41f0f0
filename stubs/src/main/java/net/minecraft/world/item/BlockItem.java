// Stand-in for Minecraft's BlockItem: places its block and posts NeoForge's place event.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block (both halves of a two-tall one), posts the place event, then uses up the item. */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only air is placed into here, where Minecraft also places into blocks that can be
        // replaced.
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(context);
        List<BlockPos> positions = new ArrayList<>(List.of(pos));
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            state = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
            positions.add(pos.above());
        }
        List<BlockSnapshot> snapshots = positions.stream().map(p -> BlockSnapshot.create(level.dimension(), level, p)).toList();
        level.setBlock(pos, state, 3);
        // Minecraft's BlockItem sets only the lower half and the block's own placement code adds
        // the upper one, which this stub does here instead.
        if (positions.size() > 1) level.setBlock(pos.above(), state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 3);
        Player player = context.getPlayer();
        BlockState against = level.getBlockState(context.getHitResult().getBlockPos());
        BlockEvent.EntityPlaceEvent event = snapshots.size() > 1
                ? new BlockEvent.EntityMultiPlaceEvent(snapshots, against, player)
                : new BlockEvent.EntityPlaceEvent(snapshots.get(0), against, player);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            snapshots.forEach(BlockSnapshot::restore);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.isCreative()) context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
