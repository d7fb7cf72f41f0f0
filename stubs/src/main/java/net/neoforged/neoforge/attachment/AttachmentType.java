// Stand-in for NeoForge's AttachmentType: default value, optional save codec and optional sync handler.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public record AttachmentType<T>(Supplier<T> defaultValue, @Nullable Codec<T> codec, @Nullable AttachmentSyncHandler<T> syncHandler) {
    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /**
     * No copy-on-death or copy handler can be set here, unlike NeoForge's builder.
     */
    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;
        private AttachmentSyncHandler<T> syncHandler;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> sync(AttachmentSyncHandler<T> handler) {
            this.syncHandler = handler;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, codec, syncHandler);
        }
    }
}
