// Stand-in for Minecraft's vanilla blocks (the few the host's worlds and models use).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block GLASS = register("glass", new Block());
    public static final Block BARREL = register("barrel", new BarrelBlock());
    /**
     * Furnace and chest keep only a horizontal facing. Minecraft's own classes add lit, chest type
     * and waterlogged states.
     */
    public static final Block FURNACE = register("furnace", new BaseEntityBlock(() -> BlockEntityType.FURNACE, BlockStateProperties.HORIZONTAL_FACING));
    public static final Block CHEST = register("chest", new BaseEntityBlock(() -> BlockEntityType.CHEST, BlockStateProperties.HORIZONTAL_FACING));

    public static <B extends Block> B register(String name, B block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }

    private Blocks() {}
}
