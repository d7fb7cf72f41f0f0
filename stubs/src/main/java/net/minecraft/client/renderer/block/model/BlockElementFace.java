// Stand-in for Minecraft's BlockElementFace: a face's texture reference ("#name"), tint index and UVs (0..16).
package net.minecraft.client.renderer.block.model;

public record BlockElementFace(int tintIndex, String texture, float[] uvs) {
}
