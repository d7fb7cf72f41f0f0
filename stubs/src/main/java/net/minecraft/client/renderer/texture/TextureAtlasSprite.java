// Stand-in for Minecraft's TextureAtlasSprite: a sprite's place in its atlas and the UVs that follow from it.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    /** Places {@code contents} at pixel (x, y) of an atlas of atlasWidth x atlasHeight pixels. */
    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + contents.width()) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + contents.height()) / atlasHeight;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    /** The atlas u at fraction {@code f} (0..1) across the sprite. */
    public float getU(float f) {
        return u0 + (u1 - u0) * f;
    }

    public float getV(float f) {
        return v0 + (v1 - v0) * f;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{name=" + contents.name() + ", atlas=" + atlasLocation + "}";
    }
}
