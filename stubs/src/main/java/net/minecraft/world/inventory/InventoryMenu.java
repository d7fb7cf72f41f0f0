// Stand-in for Minecraft's InventoryMenu: only its block atlas id.
package net.minecraft.world.inventory;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    public static final ResourceLocation BLOCK_ATLAS = TextureAtlas.LOCATION_BLOCKS;
}
