package com.syvevan.compat.jade;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantDisplay;
import com.syvevan.variant.VariantId;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Appends the looked-at block's variant name to Jade's block tooltip.
 * BLOCK-level so each placed variant shows its own tooltip line.
 *
 * <p>It reads the same block-entity attachment the icon provider does.
 */
public class VariantTooltipProvider implements IBlockComponentProvider {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("syvevan", "variant");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        BlockEntity be = accessor.getBlockEntity();
        // Only blocks whose block entity holds the variant attachment get a line. Every other
        // block leaves the tooltip untouched.
        if (be == null) return;
        Optional<VariantId> variant = be.getExistingData(SyvevanAttachments.VARIANT);
        if (variant.isEmpty()) return;
        // The variant's display name is passed as the argument to the translation key, so the
        // language file controls the wording.
        tooltip.add(Component.translatable("syvevan.jade.variant", VariantDisplay.name(variant.get())));
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
