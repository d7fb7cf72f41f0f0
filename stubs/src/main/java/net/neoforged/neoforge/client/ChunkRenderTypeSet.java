// Stand-in for NeoForge's ChunkRenderTypeSet: the chunk render layers a block model draws in.
package net.neoforged.neoforge.client;

import java.util.Set;

import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet {
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(Set.of(types));
    }
}
