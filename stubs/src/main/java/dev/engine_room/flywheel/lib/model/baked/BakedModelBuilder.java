// Stand-in for Flywheel's BakedModelBuilder: turns a baked model's quads into a Flywheel Model.
package dev.engine_room.flywheel.lib.model.baked;

import dev.engine_room.flywheel.api.model.Model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.client.model.data.ModelData;

public final class BakedModelBuilder {
    private final BakedModel model;

    public BakedModelBuilder(BakedModel model) {
        this.model = model;
    }

    /** A Model of every quad (culled sides, then unculled) of the model's default rendering. */
    public Model build() {
        List<BakedQuad> quads = new ArrayList<>();
        RandomSource random = RandomSource.create(42);
        for (Direction side : Direction.values()) quads.addAll(model.getQuads(null, side, random, ModelData.EMPTY, null));
        quads.addAll(model.getQuads(null, null, random, ModelData.EMPTY, null));
        List<BakedQuad> mesh = List.copyOf(quads);
        return () -> mesh;
    }
}
