// Stand-in for NeoForge's UnbakedGeometryHelper: flat item elements and baking elements into BLOCK-layout quads.
package net.neoforged.neoforge.client.model.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class UnbakedGeometryHelper {
    /** Corners of each face (by Direction ordinal), counter-clockwise from outside: 1 = max, 0 = min on x, y, z. */
    private static final int[][] CORNERS = {
            {0,0,1, 0,0,0, 1,0,0, 1,0,1}, // DOWN
            {0,1,0, 0,1,1, 1,1,1, 1,1,0}, // UP
            {1,1,0, 1,0,0, 0,0,0, 0,1,0}, // NORTH
            {0,1,1, 0,0,1, 1,0,1, 1,1,1}, // SOUTH
            {0,1,0, 0,0,0, 0,0,1, 0,1,1}, // WEST
            {1,1,1, 1,0,1, 1,0,0, 1,1,0}, // EAST
    };

    private UnbakedGeometryHelper() {}

    /**
     * A flat item layer: one thin element with a front (south) and back (north) face textured
     * {@code #layerN}, tint index N. The per-pixel edge faces are left out.
     */
    public static List<BlockElement> createUnbakedItemElements(int layerIndex, TextureAtlasSprite sprite) {
        String texture = "#layer" + layerIndex;
        return List.of(new BlockElement(new float[] {0, 0, 7.5f}, new float[] {16, 16, 8.5f}, Map.of(
                Direction.SOUTH, new BlockElementFace(layerIndex, texture, new float[] {0, 0, 16, 16}),
                Direction.NORTH, new BlockElementFace(layerIndex, texture, new float[] {16, 0, 0, 16})), true));
    }

    /** One quad per face; each face's texture name is looked up through {@code spriteGetter} in the block atlas. */
    public static List<BakedQuad> bakeElements(List<BlockElement> elements,
                                               Function<Material, TextureAtlasSprite> spriteGetter,
                                               BlockModelRotation rotation) {
        List<BakedQuad> quads = new ArrayList<>();
        for (BlockElement element : elements) {
            for (Direction dir : Direction.values()) {
                BlockElementFace face = element.faces.get(dir);
                if (face == null) continue;
                ResourceLocation texture = ResourceLocation.withDefaultNamespace(face.texture().replaceFirst("^#", ""));
                TextureAtlasSprite sprite = spriteGetter.apply(new Material(TextureAtlas.LOCATION_BLOCKS, texture));
                quads.add(bakeFace(element, dir, face, sprite));
            }
        }
        return quads;
    }

    private static BakedQuad bakeFace(BlockElement element, Direction dir, BlockElementFace face, TextureAtlasSprite sprite) {
        int[] c = CORNERS[dir.ordinal()];
        float[] uvs = face.uvs();
        int normal = (dir.getStepX() * 127 & 0xFF) | (dir.getStepY() * 127 & 0xFF) << 8 | (dir.getStepZ() * 127 & 0xFF) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int b = i * 8;
            for (int axis = 0; axis < 3; axis++) {
                float pos = c[i * 3 + axis] == 1 ? element.to[axis] : element.from[axis];
                data[b + axis] = Float.floatToRawIntBits(pos / 16f);
            }
            data[b + 3] = -1; // white
            // Vertices 0, 1 take u0; 1, 2 take v1; the sprite's rectangle maps 0..16.
            float u = i < 2 ? uvs[0] : uvs[2];
            float v = i == 0 || i == 3 ? uvs[1] : uvs[3];
            data[b + 4] = Float.floatToRawIntBits(sprite.getU(u / 16f));
            data[b + 5] = Float.floatToRawIntBits(sprite.getV(v / 16f));
            data[b + 7] = normal;
        }
        return new BakedQuad(data, face.tintIndex(), dir, sprite, element.shade, true);
    }
}
