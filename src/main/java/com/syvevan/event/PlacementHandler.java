package com.syvevan.event;

import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Hooks {@link BlockEvent.EntityPlaceEvent} to stamp a variant onto blocks
 * placed by players.
 *
 * <p>The variant is resolved in order:
 * <ol>
 *   <li><b>Source-item stamp</b> - if the placing item stack (main or off hand)
 *       is a {@link BlockItem} whose block matches the placed block and carries
 *       {@link SyvevanComponents#VARIANT}, that variant is used.</li>
 *   <li><b>Pending-variant handoff</b> - otherwise
 *       {@link PendingPlacementVariant#current()} is used, if non-null.</li>
 * </ol>
 */
public class PlacementHandler {

    @SubscribeEvent
    public void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        LevelAccessor level = event.getLevel();
        // Attachments are written on the server only.
        if (level.isClientSide()) return;
        // Placements by non-players, such as dispensers or mobs, are never stamped.
        if (!(event.getEntity() instanceof Player player)) return;

        VariantId variantId = null;
        ItemStack stack = resolveStack(player, event.getPlacedBlock().getBlock());
        if (stack != null) {
            // A variant on the placing item takes precedence over any pending handoff.
            variantId = stack.get(SyvevanComponents.VARIANT.get());
        }
        if (variantId == null) {
            // Used only when neither hand holds a matching stamped item.
            variantId = PendingPlacementVariant.current();
        }
        if (variantId == null) return;

        // Multi-block placements report every position they replaced, and each one may need the
        // variant.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            Block placed = event.getPlacedBlock().getBlock();
            for (BlockSnapshot snapshot : multi.getReplacedBlockSnapshots()) {
                BlockPos snapPos = snapshot.getPos();
                // Positions that now hold some other block are skipped, so only parts of the
                // placed block are stamped.
                if (!level.getBlockState(snapPos).is(placed)) continue;
                VariantStamper.stampWithOtherHalf(level, snapPos, variantId);
            }
        } else {
            VariantStamper.stampWithOtherHalf(level, event.getPos(), variantId);
        }
    }

    /**
     * Resolves the source item stack for a placement: main hand first, then
     * off hand. Returns null when neither hand holds a {@link BlockItem}
     * whose block matches {@code placed}.
     */
    private static ItemStack resolveStack(Player player, Block placed) {
        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
        // Main hand wins when both hands hold an item for the same block.
        if (main.getItem() instanceof BlockItem bi && bi.getBlock() == placed) return main;
        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
        if (off.getItem() instanceof BlockItem bi2 && bi2.getBlock() == placed) return off;
        return null;
    }

}
