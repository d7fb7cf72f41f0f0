// Stand-in for Minecraft's built-in registries. Vanilla entries are added by Blocks, Items and BlockEntityType.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * This stub has only four registries, while Minecraft's BuiltInRegistries holds many more, such as
 * those for entity types.
 */
public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> BLOCK = new DefaultedRegistry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);

    private BuiltInRegistries() {}
}
