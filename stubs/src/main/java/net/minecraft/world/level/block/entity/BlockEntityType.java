// Stand-in for Minecraft's BlockEntityType: makes the block entities of one kind.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel", BarrelBlockEntity::new);
    public static final BlockEntityType<BlockEntity> FURNACE = register("furnace", (pos, state) -> new BlockEntity(BlockEntityType.FURNACE, pos, state));
    public static final BlockEntityType<BlockEntity> CHEST = register("chest", (pos, state) -> new BlockEntity(BlockEntityType.CHEST, pos, state));

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    private final BlockEntitySupplier<? extends T> factory;

    /**
     * Keeps only a factory, with no set of valid blocks. Minecraft's type records the blocks it
     * belongs to.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory) {
        this.factory = factory;
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntitySupplier<? extends T> factory) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.parse(id), new BlockEntityType<>(factory));
    }
}
