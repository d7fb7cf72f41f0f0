// Stand-in for Catnip's PlacementOffset: a position a placement helper found, where the held block item gets placed.
package net.createmod.catnip.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class PlacementOffset {
    private final BlockPos pos;

    private PlacementOffset(BlockPos pos) {
        this.pos = pos;
    }

    public static PlacementOffset success(BlockPos pos) {
        return new PlacementOffset(pos);
    }

    /** Places the held block item at the offset position through the item's own placement. */
    public ItemInteractionResult placeInWorld(Level level, BlockItem blockItem, Player player, InteractionHand hand, BlockHitResult ray) {
        BlockHitResult at = new BlockHitResult(ray.location(), ray.direction(), pos, ray.inside());
        UseOnContext use = new UseOnContext(level, player, hand, player.getItemInHand(hand), at);
        return ItemInteractionResult.of(blockItem.place(new BlockPlaceContext(use)));
    }
}
