package com.syvevan.compat.aeronautics;

import com.syvevan.event.VariantStamper;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantId;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Preserves a syvevan variant across Sable's ship/world transitions by re-stamping block entities
 * that were created fresh.
 */
public final class SableVariantCopier {

    /**
     * Re-apply a syvevan variant onto {@code dest}. The variant is read from {@code dest}'s attachment
     * first, else parsed from {@code savedTag}'s {@code neoforge:attachments} under
     * {@code syvevan:variant}. No-op when no variant is found or {@code dest} has no level.
     */
    public static void restoreAndResync(BlockEntity dest, CompoundTag savedTag) {
        try {
            // An attachment already on dest takes precedence over the saved tag.
            VariantId v = dest.getExistingData(SyvevanAttachments.VARIANT).orElse(null);
            if (v == null && savedTag.contains("neoforge:attachments")) {
                // CompoundTag returns an empty compound or string for missing keys, so an absent
                // entry reaches the isEmpty check instead of throwing.
                String raw = savedTag.getCompound("neoforge:attachments").getString("syvevan:variant");
                if (!raw.isEmpty()) v = VariantId.parse(raw);
            }
            // Stamping runs for a variant taken from dest's own attachment too, not only for a
            // parsed one. It needs a level to address the position.
            if (v == null || dest.getLevel() == null) return;
            VariantStamper.stamp(dest.getLevel(), dest.getBlockPos(), v);
        } catch (RuntimeException ignored) {
            // Best-effort: any failure leaves the block unstamped.
        }
    }

    private SableVariantCopier() {}
}
