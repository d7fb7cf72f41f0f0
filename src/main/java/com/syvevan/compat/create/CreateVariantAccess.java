package com.syvevan.compat.create;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantId;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a Create block entity's stamped {@link VariantId} directly from its attachment.
 */
public final class CreateVariantAccess {

    /**
     * The variant this block entity already holds as an attachment, else {@code null}. Also returns
     * {@code null} when the lookup fails.
     */
    public static @Nullable VariantId variantOf(@Nullable BlockEntity be) {
        if (be == null) return null;
        try {
            // getExistingData never creates the attachment, so this lookup leaves the block entity
            // unchanged.
            return be.getExistingData(SyvevanAttachments.VARIANT).orElse(null);
        } catch (RuntimeException e) {
            // A failed lookup is treated the same as a block entity with no variant.
            return null;
        }
    }

    private CreateVariantAccess() {}
}
