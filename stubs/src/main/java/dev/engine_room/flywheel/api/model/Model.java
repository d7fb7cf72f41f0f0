// Stand-in for Flywheel's Model: the mesh an instanced visual draws, here the quads it was built from.
package dev.engine_room.flywheel.api.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;

public interface Model {
    List<BakedQuad> quads();
}
