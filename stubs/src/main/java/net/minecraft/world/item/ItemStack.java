// Stand-in for Minecraft's ItemStack: an item, a count and its data components, saved and synced through each component's codecs.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    /**
     * Empty stacks are written as a zero count and read back as EMPTY. Items and components go by
     * string id, and every component that has a stream codec is written in full. Minecraft's
     * STREAM_CODEC instead uses registry network ids and a component patch, and rejects empty
     * stacks.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            buf.writeVarInt(stack.getCount());
            if (stack.isEmpty()) return;
            buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
            Map<DataComponentType<?>, Object> synced = new LinkedHashMap<>(stack.components);
            synced.keySet().removeIf(type -> type.streamCodec() == null);
            buf.writeVarInt(synced.size());
            synced.forEach((type, value) -> {
                buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
                ((StreamCodec) type.streamCodec()).encode(buf, value);
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
            for (int i = buf.readVarInt(); i > 0; i--) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
                stack.set(type, type.streamCodec().decode(buf));
            }
            return stack;
        }
    };

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** {id, count, components: {component id: its persistent codec's tag}}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(RegistryAccess registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            Codec codec = type.codec();
            // The registries argument is ignored, so codecs encode without registry ops. Every
            // stored component is saved, not a patch against the item's defaults as in Minecraft.
            if (codec != null) saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), (Tag) codec.encodeStart(value).getOrThrow());
        });
        if (!saved.getAllKeys().isEmpty()) tag.put("components", saved);
        return tag;
    }

    /** Empty when the tag names no known item or a component fails to decode. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Optional<ItemStack> parse(RegistryAccess registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        // The count is used as read, with no range check, and a missing count gives 0, which makes
        // an empty stack. Minecraft's item codec rejects counts outside 1 to 99.
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), compound.getInt("count"));
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null) return Optional.empty();
            Optional<?> value = type.codec().parse(saved.get(key)).result();
            if (value.isEmpty()) return Optional.empty();
            stack.set(type, value.get());
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
    }
}
