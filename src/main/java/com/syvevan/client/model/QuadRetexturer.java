package com.syvevan.client.model;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Rewrites a {@link BakedQuad} so it samples a different atlas sprite, re-expressing each vertex's
 * normalized position within the old sprite in the new sprite.
 */
public final class QuadRetexturer {

    /**
     * Vertex size is in bytes; dividing by {@link Integer#BYTES} gives ints per vertex, e.g. 32 bytes gives 8 ints.
     */
    private static final int STRIDE = DefaultVertexFormat.BLOCK.getVertexSize() / Integer.BYTES; // ints per vertex
    private static final int UV0_OFFSET = DefaultVertexFormat.BLOCK.getOffset(VertexFormatElement.UV0) / Integer.BYTES;
    private static final int VERTEX_COUNT = 4;

    private QuadRetexturer() {}

    /** Re-samples {@code original} onto {@code target}, using the quad's own sprite as the source. */
    public static BakedQuad retexture(BakedQuad original, TextureAtlasSprite target) {
        return retexture(original, original.getSprite(), target);
    }

    /**
     * Re-expresses {@code original}'s vertex UVs from {@code source}'s rectangle in {@code target}'s.
     * Returns the quad unchanged when its vertex data has an unexpected size, the source span is
     * degenerate, or a vertex lies outside the source rectangle.
     */
    public static BakedQuad retexture(BakedQuad original, TextureAtlasSprite source, TextureAtlasSprite target) {
        int[] vertices = original.getVertices();
        // Quads in any other vertex layout are returned untouched, since the UV offset would not
        // apply.
        if (vertices.length != STRIDE * VERTEX_COUNT) return original;

        final float oldU0 = source.getU0();
        final float oldV0 = source.getV0();
        final float oldUSpan = source.getU1() - oldU0;
        final float oldVSpan = source.getV1() - oldV0;
        if (oldUSpan == 0f || oldVSpan == 0f) return original; // degenerate source, nothing to map against

        // UVs outside the source sprite would be mapped past the target sprite's bounds
        if (!uvsWithinSprite(vertices, oldU0, oldUSpan, oldV0, oldVSpan)) return original;

        final float newU0 = target.getU0();
        final float newV0 = target.getV0();
        final float newUSpan = target.getU1() - newU0;
        final float newVSpan = target.getV1() - newV0;

        // A copy, so the original quad's vertex array, which the original model may still serve,
        // is left as it was.
        int[] copy = vertices.clone();
        for (int i = 0; i < VERTEX_COUNT; i++) {
            int base = i * STRIDE + UV0_OFFSET;
            float u = Float.intBitsToFloat(copy[base]);
            float v = Float.intBitsToFloat(copy[base + 1]);
            // Worked example: u = 0.25 in old [0.2, 0.3] gives relU 0.5; in new [0.6, 0.7] that
            // becomes 0.65.
            float relU = (u - oldU0) / oldUSpan;
            float relV = (v - oldV0) / oldVSpan;
            copy[base] = Float.floatToRawIntBits(newU0 + relU * newUSpan);
            copy[base + 1] = Float.floatToRawIntBits(newV0 + relV * newVSpan);
        }

        // Tint, direction, shading and AO are kept; only the sprite and UVs change.
        return new BakedQuad(copy, original.getTintIndex(), original.getDirection(), target,
                original.isShade(), original.hasAmbientOcclusion());
    }

    /**
     * True when every vertex's UV falls within {@code sprite}'s rectangle; false for unexpected vertex
     * data or a degenerate sprite span.
     */
    public static boolean uvsWithin(BakedQuad quad, TextureAtlasSprite sprite) {
        int[] vertices = quad.getVertices();
        if (vertices.length != STRIDE * VERTEX_COUNT) return false;
        float u0 = sprite.getU0();
        float v0 = sprite.getV0();
        float uSpan = sprite.getU1() - u0;
        float vSpan = sprite.getV1() - v0;
        if (uSpan == 0f || vSpan == 0f) return false; // degenerate span
        return uvsWithinSprite(vertices, u0, uSpan, v0, vSpan);
    }

    /**
     * {@code true} when every vertex's normalized position falls within [0,1]. A little slack absorbs
     * float error on a quad that reaches the sprite's edge.
     */
    public static boolean uvsWithinSprite(int[] vertices, float u0, float uSpan, float v0, float vSpan) {
        // Slack is in normalized units, i.e. 0.1% of the sprite's span on each side.
        final float slack = 1.0e-3f;
        for (int i = 0; i < VERTEX_COUNT; i++) {
            int base = i * STRIDE + UV0_OFFSET;
            float relU = (Float.intBitsToFloat(vertices[base]) - u0) / uSpan;
            float relV = (Float.intBitsToFloat(vertices[base + 1]) - v0) / vSpan;
            if (relU < -slack || relU > 1f + slack || relV < -slack || relV > 1f + slack) return false;
        }
        return true;
    }
}
