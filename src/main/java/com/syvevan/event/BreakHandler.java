/*
 * Copies a broken block entity's variant attachment onto its matching block-item drops, so that
 * when the item is placed again the placement handler can read the variant back from the stack.
 * Drops are left unchanged on the client, when there is no block entity, or when the block entity
 * was never stamped.
 */
package com.syvevan.event;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.util.Optional;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Intercepts block drops from variant block entities to preserve
 * the variant component on dropped block items.
 */
public class BreakHandler {

    @SubscribeEvent
    public void onBlockDrops(BlockDropsEvent event) {
        if (event.getLevel().isClientSide()) return;
        BlockEntity be = event.getBlockEntity();
        if (be == null) return;

        // getExistingData does not create the attachment, so a block entity that was never stamped
        // gives an empty Optional here.
        Optional<VariantId> variantOpt = be.getExistingData(SyvevanAttachments.VARIANT);
        if (variantOpt.isEmpty()) return;

        VariantId variantId = variantOpt.get();
        Block brokenBlock = event.getState().getBlock();

        for (ItemEntity itemEntity : event.getDrops()) {
            ItemStack stack = itemEntity.getItem();
            // Only drops whose BlockItem places the broken block get the variant.
            if (stack.getItem() instanceof BlockItem bi && bi.getBlock() == brokenBlock) {
                stack.set(SyvevanComponents.VARIANT.get(), variantId);
                // Handing the edited stack back through setItem keeps the entity's stored item in
                // step with the change.
                itemEntity.setItem(stack);
            }
        }
    }
}
