// Stand-in for Minecraft's vanilla items (the few the host's worlds and models use).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register(Blocks.AIR);
    public static final Item STONE = register(Blocks.STONE);
    public static final Item GLASS = register(Blocks.GLASS);
    public static final Item BARREL = register(Blocks.BARREL);
    public static final Item FURNACE = register(Blocks.FURNACE);
    public static final Item CHEST = register(Blocks.CHEST);
    public static final Item STICK = register("stick", new Item());

    private static Item register(Block block) {
        // BlockItem here takes only the block, where Minecraft's also takes Item.Properties.
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block));
    }

    public static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }

    private Items() {}
}
