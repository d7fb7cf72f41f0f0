// Stand-in for Minecraft's ModelManager: holds the block atlas and the baked models of the last resource reload.
package net.minecraft.client.resources.model;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    /** The host bakes its missing model under this id; unknown ids answer it. */
    private static final ModelResourceLocation MISSING_MODEL_VARIANT =
            new ModelResourceLocation(ResourceLocation.withDefaultNamespace("builtin/missing"), "missing");
    private final Map<ResourceLocation, TextureAtlas> atlases =
            Map.of(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));
    private Map<ModelResourceLocation, BakedModel> models = Map.of();

    /** The atlas at {@code location} (the block atlas), restitched in place by each reload; null for others. */
    @Nullable
    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.get(location);
    }

    /** The model baked as {@code location}, else the missing model (null when the host baked none). */
    @Nullable
    public BakedModel getModel(ModelResourceLocation location) {
        BakedModel model = models.get(location);
        return model != null ? model : models.get(MISSING_MODEL_VARIANT);
    }

    /** Takes the baked models of a finished reload. */
    public void apply(Map<ModelResourceLocation, BakedModel> bakedModels) {
        models = Map.copyOf(bakedModels);
    }
}
