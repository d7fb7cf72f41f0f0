package com.syvevan.client.model;

import java.util.*;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.geometry.UnbakedGeometryHelper;

/** Test helper doing the host's baking: models built from sprites of the stitched block atlas. */
public final class HostModels {
    public static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    public static ModelResourceLocation at(BlockState state) {
        return BlockRenderDispatcher.stateToModelLocation(state);
    }

    /** A flat generated item: one layer plus a pixel-wide edge face, unculled, not 3D. */
    public static SimpleBakedModel flatItem(TextureAtlas atlas, ResourceLocation layer0) {
        TextureAtlasSprite sprite = atlas.getSprite(layer0);
        List<BlockElement> elements = new ArrayList<>(UnbakedGeometryHelper.createUnbakedItemElements(0, sprite));
        elements.add(new BlockElement(new float[] {0, 0, 7.5f}, new float[] {1, 16, 8.5f},
                Map.of(Direction.WEST, new BlockElementFace(0, "#layer0", new float[] {0, 0, 1, 16})), true));
        return new SimpleBakedModel(UnbakedGeometryHelper.bakeElements(elements, m -> sprite, BlockModelRotation.X0_Y0),
                Map.of(), true, false, false, sprite, ItemOverrides.EMPTY);
    }

    /** True when {@code quad} reports stitched sprite {@code id} and its UVs lie in it. */
    public static boolean samples(BakedQuad quad, TextureAtlas atlas, ResourceLocation id) {
        TextureAtlasSprite s = atlas.getSprite(id);
        for (int i = 4; i < 32; i += 8) {
            float u = Float.intBitsToFloat(quad.getVertices()[i]), v = Float.intBitsToFloat(quad.getVertices()[i + 1]);
            if (u < s.getU0() - 1e-6f || u > s.getU1() + 1e-6f || v < s.getV0() - 1e-6f || v > s.getV1() + 1e-6f) return false;
        }
        return quad.getSprite() == s && !VariantQuadRemapper.isMissing(s);
    }

    private HostModels() {}
}
