package com.syvevan.compat.jade;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

/**
 * Swaps Jade's block icon for a per-instance variant block to its variant-stamped
 * item form, so the player sees WHICH variant they're looking at rather than the
 * base block's icon. The base item comes from
 * {@link snownee.jade.api.BlockAccessor#getPickedResult()}; if that is empty the
 * current icon is kept.
 */
public class VariantIconProvider implements IBlockComponentProvider {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("syvevan", "variant_icon");

    @Override
    public IElement getIcon(BlockAccessor accessor, IPluginConfig config, IElement currentIcon) {
        BlockEntity be = accessor.getBlockEntity();
        // Blocks without a block entity cannot hold the variant attachment, so Jade's own icon
        // stays.
        if (be == null) return currentIcon;
        Optional<VariantId> variant = be.getExistingData(SyvevanAttachments.VARIANT);
        if (variant.isEmpty()) return currentIcon;
        // Copy before stamping, so the stack returned by getPickedResult is never changed by the
        // set below.
        ItemStack stack = accessor.getPickedResult().copy();
        // An empty picked stack has no item to draw, so the default icon is kept.
        if (stack.isEmpty()) return currentIcon;
        stack.set(SyvevanComponents.VARIANT.get(), variant.get());
        // The icon is the stamped stack, so it shows the variant's item form rather than the base
        // block.
        return IElementHelper.get().item(stack);
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // The variant name line is emitted by VariantTooltipProvider; this
        // provider only swaps the icon.
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
