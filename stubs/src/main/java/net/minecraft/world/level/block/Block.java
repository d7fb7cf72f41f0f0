// Stand-in for Minecraft's Block: its properties, default state, placement state and own drops.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private BlockState defaultState;

    /** The default state takes each property's first value. */
    public Block(Property<?>... properties) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Faces out of the clicked side (north when placed on a top or bottom face). */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        BlockState state = defaultState;
        if (state.hasProperty(BlockStateProperties.FACING)) state = state.setValue(BlockStateProperties.FACING, face);
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, face.getAxis().isHorizontal() ? face : Direction.NORTH);
        return state;
    }

    /** Called when a state of this block is replaced by another block. */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
    }

    /** The block's own drops: its block item. */
    public List<ItemStack> getDrops(BlockState state) {
        Item item = asItem();
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
