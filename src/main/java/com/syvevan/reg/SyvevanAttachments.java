/*
 * Registers the "syvevan:variant" attachment type, which holds a VariantId on an attachment holder
 * such as a block entity. It has no default value, is saved with VariantId.CODEC and is synced to
 * clients as text by the nested handler. On the client, that handler parses the text, reports it
 * to VariantClientView and returns it as the new value.
 */
package com.syvevan.reg;

import com.syvevan.client.VariantClientView;
import com.syvevan.variant.VariantId;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public final class SyvevanAttachments {
    private SyvevanAttachments() {}

    /**
     * The namespace "syvevan" is what makes the ids read as "syvevan:variant".
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "syvevan");

    public static final Supplier<AttachmentType<VariantId>> VARIANT = ATTACHMENTS.register(
            "variant",
            () -> AttachmentType.<VariantId>builder(
                        () -> {
                            // The default supplier throws, so any lookup that would create a
                            // default for a holder without the attachment fails instead of
                            // inventing a value. Presence is checked with hasData or
                            // getExistingData, as the tests do.
                            throw new UnsupportedOperationException(
                                    "syvevan:variant has no default \u2014 use getExistingData(), not getData()");
                        })
                    .serialize(VariantId.CODEC)
                    .sync(new VariantSyncHandler())
                    .build());

    private static final class VariantSyncHandler implements AttachmentSyncHandler<VariantId> {
        @Override
        public void write(RegistryFriendlyByteBuf buf, VariantId attachment, boolean initialSync) {
            // Only the text form is sent, and initialSync is ignored, so first and later syncs
            // look the same; read relies on VariantId.parse accepting whatever toString produces.
            buf.writeUtf(attachment.toString());
        }

        @Override
        public @Nullable VariantId read(IAttachmentHolder holder, RegistryFriendlyByteBuf buf,
                @Nullable VariantId previousValue) {
            VariantId value = VariantId.parse(buf.readUtf());
            // The client view is told about the new value before it is returned; previousValue is
            // not used.
            VariantClientView.onVariantSynced(holder, value);
            return value;
        }
    }
}
