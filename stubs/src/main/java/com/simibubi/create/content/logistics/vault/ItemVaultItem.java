// Stand-in for Create's ItemVaultItem: the item vault's block item (placement is BlockItem's).
package com.simibubi.create.content.logistics.vault;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class ItemVaultItem extends BlockItem {
    public ItemVaultItem(Block block) {
        super(block);
    }
}
