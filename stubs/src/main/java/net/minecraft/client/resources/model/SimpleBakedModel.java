// Stand-in for Minecraft's SimpleBakedModel: fixed quads per side plus flags, particle sprite and overrides.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.geometry.UnbakedGeometryHelper;

import org.jetbrains.annotations.Nullable;

/**
 * No render-type hint from the model file is kept here, so getRenderTypes falls back to the
 * interface default; NeoForge's SimpleBakedModel returns the types named in the model when it has
 * them.
 */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculledFaces;
    private final Map<Direction, List<BakedQuad>> culledFaces;
    private final boolean hasAmbientOcclusion;
    private final boolean usesBlockLight;
    private final boolean isGui3d;
    private final TextureAtlasSprite particleIcon;
    private final ItemOverrides overrides;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces,
                            boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d,
                            TextureAtlasSprite particleIcon, ItemOverrides overrides) {
        this.unculledFaces = unculledFaces;
        this.culledFaces = culledFaces;
        this.hasAmbientOcclusion = hasAmbientOcclusion;
        this.usesBlockLight = usesBlockLight;
        this.isGui3d = isGui3d;
        this.particleIcon = particleIcon;
        this.overrides = overrides;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    @Override public boolean useAmbientOcclusion() { return hasAmbientOcclusion; }
    @Override public boolean isGui3d() { return isGui3d; }
    @Override public boolean usesBlockLight() { return usesBlockLight; }
    @Override public boolean isCustomRenderer() { return false; }
    @Override public TextureAtlasSprite getParticleIcon() { return particleIcon; }
    @Override public ItemOverrides getOverrides() { return overrides; }

    /** The host's bake of a cube_bottom_top block model: one quad per side, culled against that side; the particle is the side. */
    public static SimpleBakedModel cube(TextureAtlas atlas, ResourceLocation top, ResourceLocation bottom, ResourceLocation side, ItemOverrides overrides) {
        Map<Direction, BlockElementFace> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) faces.put(d, new BlockElementFace(-1, "#" + d.getName(), new float[] {0, 0, 16, 16}));
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (BakedQuad q : UnbakedGeometryHelper.bakeElements(List.of(new BlockElement(new float[] {0, 0, 0}, new float[] {16, 16, 16}, faces, true)),
                m -> atlas.getSprite(switch (m.texture().getPath()) {
                    case "up" -> top;
                    case "down" -> bottom;
                    default -> side;
                }), BlockModelRotation.X0_Y0)) culled.put(q.getDirection(), List.of(q));
        return new SimpleBakedModel(List.of(), culled, true, true, true, atlas.getSprite(side), overrides);
    }

    /** The host's bake of an item/generated model with one layer: flat, unculled, not 3D. */
    public static SimpleBakedModel generatedItem(TextureAtlas atlas, ResourceLocation layer0) {
        TextureAtlasSprite sprite = atlas.getSprite(layer0);
        return new SimpleBakedModel(UnbakedGeometryHelper.bakeElements(UnbakedGeometryHelper.createUnbakedItemElements(0, sprite), m -> sprite,
                BlockModelRotation.X0_Y0), Map.of(), true, false, false, sprite, ItemOverrides.EMPTY);
    }
}
