// Stand-in for NeoForge's AttachmentHolder: keeps attachments and (de)serializes them by registered id.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.defaultValue().get();
            setData(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable((T) attachments.get(type));
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T value) {
        T previous = (T) attachments.put(type, value);
        onDataSet(type, value);
        return previous;
    }

    /** Sets a value received from the other side, without echoing it back. */
    public <T> void receiveData(AttachmentType<T> type, @Nullable T value) {
        if (value == null) attachments.remove(type);
        else attachments.put(type, value);
    }

    protected <T> void onDataSet(AttachmentType<T> type, T value) {
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected CompoundTag serializeAttachments(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            Codec codec = type.codec();
            // The registries argument goes unused here, while NeoForge encodes and decodes through
            // registry-aware ops built from it.
            if (codec != null) tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), (Tag) codec.encodeStart(value).getOrThrow());
        });
        return tag.getAllKeys().isEmpty() ? null : tag;
    }

    /** Reads each known, serializable attachment; unknown ids and undecodable values are skipped. */
    protected void deserializeAttachments(RegistryAccess registries, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type != null && type.codec() != null) read(type, tag.get(key));
        }
    }

    private <T> void read(AttachmentType<T> type, Tag tag) {
        type.codec().parse(tag).result().ifPresent(v -> attachments.put(type, v));
    }
}
