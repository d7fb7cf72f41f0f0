// Stand-in for Catnip's SuperByteBuffer: the quads of a model, buffered once for repeated drawing.
package net.createmod.catnip.render;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;

public record SuperByteBuffer(List<BakedQuad> quads) {
}
