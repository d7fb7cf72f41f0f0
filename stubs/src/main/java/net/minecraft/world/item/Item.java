// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * Items here take no properties, unlike Minecraft's Item, whose constructor needs Item.Properties.
 */
public class Item implements ItemLike {
    /** The block item of each block, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this));
    }
}
