/*
 * Wraps Create's placement-offset placement and reads the variant from the stack in the given hand
 * rather than from the block item passed in. When a variant is found, it is installed in
 * PendingPlacementVariant for the call, and the previous value is restored in finally. The
 * original always runs with unchanged arguments, so the result returned is exactly Create's.
 */
package com.syvevan.compat.create.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.createmod.catnip.placement.PlacementOffset;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Carries the variant of the stack in the player's hand into placeInWorld via
 * PendingPlacementVariant; engaged only when the stack carries a variant.
 */
@Mixin(value = PlacementOffset.class, remap = false)
public abstract class PlacementOffsetMixin {

    @WrapMethod(method = "placeInWorld")
    private net.minecraft.world.ItemInteractionResult syvevan$captureVariant(
            net.minecraft.world.level.Level level, net.minecraft.world.item.BlockItem blockItem,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit,
            Operation<net.minecraft.world.ItemInteractionResult> original) {
        com.syvevan.variant.VariantId variant = null;
        try {
            // Reads the stack in the given hand, not blockItem, so the variant comes from the
            // stack the player is actually holding.
            variant = player.getItemInHand(hand).get(com.syvevan.reg.SyvevanComponents.VARIANT.get());
        } catch (RuntimeException ignored) {
            // no variant on failure -> stock placement
        }
        if (variant == null) return original.call(level, blockItem, player, hand, hit);
        com.syvevan.variant.VariantId prev = com.syvevan.event.PendingPlacementVariant.swap(variant);
        try {
            return original.call(level, blockItem, player, hand, hit);
        } finally {
            // Runs on every exit, including exceptions, so the variant set for this call does not
            // carry over into later placements.
            com.syvevan.event.PendingPlacementVariant.swap(prev);
        }
    }
}
