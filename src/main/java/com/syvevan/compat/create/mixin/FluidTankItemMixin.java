/*
 * Wraps Create's fluid tank placement so that, while place runs, PendingPlacementVariant holds the
 * variant read from the item in hand. Stacks without a variant, or whose lookup throws, skip the
 * swap and place as usual. The earlier pending value is restored in finally, so it survives
 * exceptions and nested placements.
 */
package com.syvevan.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.fluids.tank.FluidTankItem;

import org.spongepowered.asm.mixin.Mixin;

/** Carries the held stack's variant into the placement of a Create fluid tank. */
@Mixin(value = FluidTankItem.class, remap = false)
public abstract class FluidTankItemMixin {

    @WrapMethod(method = "place")
    private net.minecraft.world.InteractionResult syvevan$captureVariant(
            net.minecraft.world.item.context.BlockPlaceContext ctx,
            Operation<net.minecraft.world.InteractionResult> original) {
        com.syvevan.variant.VariantId variant = null;
        try {
            variant = ctx.getItemInHand().get(com.syvevan.reg.SyvevanComponents.VARIANT.get());
        } catch (RuntimeException ignored) {
        }
        // No swap on this path, so any pending variant set by an outer caller stays in effect for
        // this placement.
        if (variant == null) return original.call(ctx);
        com.syvevan.variant.VariantId prev = com.syvevan.event.PendingPlacementVariant.swap(variant);
        try {
            return original.call(ctx);
        } finally {
            com.syvevan.event.PendingPlacementVariant.swap(prev);
        }
    }
}
