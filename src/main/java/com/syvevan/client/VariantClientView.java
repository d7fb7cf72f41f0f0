package com.syvevan.client;

import com.syvevan.Syvevan;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantId;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side helpers that read the {@link com.syvevan.reg.SyvevanAttachments#VARIANT}
 * attachment from the block entity at a position, and mark blocks for re-render
 * when a variant sync arrives.
 */
public final class VariantClientView {

    /**
     * Optional hook fired from {@link #onVariantSynced} so other code can
     * invalidate its own caches. Null until set.
     */
    private static volatile BiConsumer<BlockEntity, VariantId> extraInvalidator;

    private VariantClientView() {}

    /** Sets the extra invalidation hook. */
    public static void setExtraInvalidator(final BiConsumer<BlockEntity, VariantId> hook) {
        // The field is volatile, so a hook set on one thread is visible to sync callbacks on
        // another. Passing null removes the hook.
        extraInvalidator = hook;
    }

    /**
     * Returns the variant stored on the block entity at {@code pos}, or {@code null}
     * if there is no block entity, no attachment, or the lookup fails.
     */
    @Nullable
    public static VariantId variantAt(final BlockAndTintGetter level, final BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        // Positions without a block entity never carry a variant.
        if (be == null) return null;
        // A failing attachment lookup is treated as "no variant".
        try {
            // getExistingData does not create the attachment, so this lookup never adds data to
            // the block entity.
            return be.getExistingData(SyvevanAttachments.VARIANT).orElse(null);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Called when the variant attachment of a holder is synced to the client. */
    public static void onVariantSynced(final IAttachmentHolder holder, final VariantId value) {
        // Only block entity holders trigger a re-render. Other attachment holders are ignored.
        if (!(holder instanceof BlockEntity be)) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // No client level yet: nothing to re-render.
            Syvevan.LOGGER.warn("Variant sync for {} at {} received with no client level", value, be.getBlockPos());
            return;
        }

        BlockPos pos = be.getBlockPos();
        // The min and max corners are equal, so only this block's section is marked for rebuild
        // with the new variant.
        mc.levelRenderer.setBlocksDirty(pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
        // Read into a local once, so a concurrent setExtraInvalidator cannot set the field to null
        // between the check and the call.
        BiConsumer<BlockEntity, VariantId> extra = extraInvalidator;
        if (extra != null) {
            extra.accept(be, value);
        }
    }
}
