// Stand-in for Minecraft's barrel block entity: 27 item slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BARREL, pos, state);
    }

    /**
     * Only stores the stack. Minecraft's also caps its size and marks the barrel changed.
     */
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public List<ItemStack> getItems() {
        return items;
    }
}
