/*
 * Wraps Create's item vault placement, putting the held stack's variant into
 * PendingPlacementVariant for the length of the place call. A missing variant or a failed
 * component lookup leaves the pending value untouched and runs the stock placement. The prior
 * value comes back in finally whether place returns or throws.
 */
package com.syvevan.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.logistics.vault.ItemVaultItem;

import org.spongepowered.asm.mixin.Mixin;

/** Carries the held stack's variant into the placement of a Create item vault. */
@Mixin(value = ItemVaultItem.class, remap = false)
public abstract class ItemVaultItemMixin {

    @WrapMethod(method = "place")
    private net.minecraft.world.InteractionResult syvevan$captureVariant(
            net.minecraft.world.item.context.BlockPlaceContext ctx,
            Operation<net.minecraft.world.InteractionResult> original) {
        com.syvevan.variant.VariantId variant = null;
        try {
            variant = ctx.getItemInHand().get(com.syvevan.reg.SyvevanComponents.VARIANT.get());
        } catch (RuntimeException ignored) {
        }
        // Nothing is swapped here, so an outer caller's pending variant still applies.
        if (variant == null) return original.call(ctx);
        com.syvevan.variant.VariantId prev = com.syvevan.event.PendingPlacementVariant.swap(variant);
        try {
            return original.call(ctx);
        } finally {
            com.syvevan.event.PendingPlacementVariant.swap(prev);
        }
    }
}
