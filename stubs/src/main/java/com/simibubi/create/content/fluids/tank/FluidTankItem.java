// Stand-in for Create's FluidTankItem: the fluid tank's block item (placement is BlockItem's).
package com.simibubi.create.content.fluids.tank;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class FluidTankItem extends BlockItem {
    public FluidTankItem(Block block) {
        super(block);
    }
}
