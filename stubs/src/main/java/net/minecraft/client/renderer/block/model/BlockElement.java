// Stand-in for Minecraft's BlockElement: a box (from/to in 0..16 units) with its faces.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.core.Direction;

public class BlockElement {
    public final float[] from;
    public final float[] to;
    public final Map<Direction, BlockElementFace> faces;
    public final boolean shade;

    public BlockElement(float[] from, float[] to, Map<Direction, BlockElementFace> faces, boolean shade) {
        this.from = from;
        this.to = to;
        this.faces = faces;
        this.shade = shade;
    }
}
