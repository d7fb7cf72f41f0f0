// Stand-in for Minecraft's BlockEntity with NeoForge's attachments, saved under "neoforge:attachments".
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jetbrains.annotations.Nullable;

public class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState state;
    @Nullable private Level level;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public void setBlockState(BlockState state) {
        this.state = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public CompoundTag saveWithId(RegistryAccess registries) {
        // Writes only the id and attachments, so data a subclass holds, such as barrel items, is
        // neither saved nor restored by loadStatic. Minecraft also saves each block entity's own
        // data.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        CompoundTag attachments = serializeAttachments(registries);
        if (attachments != null) tag.put(ATTACHMENTS_NBT_KEY, attachments);
        return tag;
    }

    /** A block entity of the type the tag names, with its attachments; null for an unknown type. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, RegistryAccess registries) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        if (tag.contains(ATTACHMENTS_NBT_KEY)) be.deserializeAttachments(registries, tag.getCompound(ATTACHMENTS_NBT_KEY));
        return be;
    }

    /** Syncs a syncing attachment from the server to the players tracking this block. */
    @Override
    protected <T> void onDataSet(net.neoforged.neoforge.attachment.AttachmentType<T> type, T value) {
        if (level instanceof net.minecraft.server.level.ServerLevel server && type.syncHandler() != null) {
            server.syncAttachment(this, type, value);
        }
    }
}
