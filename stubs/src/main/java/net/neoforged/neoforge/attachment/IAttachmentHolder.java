// Stand-in for NeoForge's IAttachmentHolder: typed data attached to a game object.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** The attached value, attaching the type's default first when there is none. */
    <T> T getData(AttachmentType<T> type);

    <T> Optional<T> getExistingData(AttachmentType<T> type);

    @Nullable
    <T> T setData(AttachmentType<T> type, T value);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    @Nullable
    default <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }
}
