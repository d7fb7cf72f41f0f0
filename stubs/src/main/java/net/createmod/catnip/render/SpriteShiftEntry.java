// Stand-in for Catnip's SpriteShiftEntry: an original sprite and the sheet it is shifted onto, looked up in the block atlas.
package net.createmod.catnip.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class SpriteShiftEntry {
    private ResourceLocation original;
    private ResourceLocation target;

    public void set(ResourceLocation original, ResourceLocation target) {
        this.original = original;
        this.target = target;
    }

    public ResourceLocation getOriginalResourceLocation() {
        return original;
    }

    /** The target sheet as stitched in the current block atlas. */
    public TextureAtlasSprite getTarget() {
        return Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(target);
    }
}
