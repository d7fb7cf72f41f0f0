package com.syvevan.client.model;

import com.syvevan.client.VariantClientView;
import com.syvevan.variant.VariantId;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps a baked block model. Populates {@link SyvevanModelData#VARIANT} from
 * the BE attachment and remaps sprite references when quads are requested.
 * Remapped quads and particle sprites are cached per wrapper instance.
 */
public class SyvevanModelWrapper extends BakedModelWrapper<BakedModel> {

    /**
     * Quad cache key: the variant, the requested side, the render type, the
     * block state's horizontal facing and the original quads, which follow the
     * state and the random pick (each may change the remapped result).
     */
    private record QuadCacheKey(
            VariantId variant, @Nullable Direction side, @Nullable RenderType renderType, @Nullable Direction facing,
            List<BakedQuad> originals) {}

    /**
     * These maps are concurrent because chunk meshes can be built on several threads. The caches
     * are never cleared; each bake wraps fresh models, so these caches are dropped together with
     * the old wrapper.
     */
    private final Map<QuadCacheKey, List<BakedQuad>> quadCache = new ConcurrentHashMap<>();
    /** Particle sprite per variant. */
    private final Map<VariantId, TextureAtlasSprite> particleCache = new ConcurrentHashMap<>();
    /** Keys of missing sprites already reported, so each is logged once. */
    private final Set<String> missingLogged = ConcurrentHashMap.newKeySet();

    /** Face names tried in order when picking the variant particle sprite. */
    private static final List<String> PARTICLE_FACE_PRIORITY = List.of("side", "front", "top", "bottom", "back", "left", "right");
    /**
     * Supplies the namespace and path for per-block variant sprite ids.
     */
    private final ResourceLocation blockId;

    public SyvevanModelWrapper(final BakedModel originalModel, final ResourceLocation blockId) {
        super(originalModel);
        this.blockId = blockId;
    }

    /** Returns a copy of {@code delegated} carrying {@code v} under {@link SyvevanModelData#VARIANT}. */
    public static ModelData withVariant(final ModelData delegated, final VariantId v) {
        return delegated.derive().with(SyvevanModelData.VARIANT, v).build();
    }

    @Override
    public ModelData getModelData(
            final BlockAndTintGetter level,
            final BlockPos pos,
            final BlockState state,
            final ModelData modelData) {
        // The wrapped model's own data is computed first, so the variant is layered on top of its
        // properties.
        ModelData delegated = super.getModelData(level, pos, state, modelData);
        VariantId v = VariantClientView.variantAt(level, pos);
        // Runs only when the upper half has no variant of its own. A variant stored on the upper
        // half takes precedence.
        if (v == null
                && state != null
                && state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER) {
            // The upper half of a two-block-tall block uses the lower half's variant.
            v = VariantClientView.variantAt(level, pos.below());
        }
        // Without a variant the data is returned unchanged, so getQuads falls back to the original
        // quads.
        if (v == null) return delegated;
        return withVariant(delegated, v);
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable final BlockState state,
            @Nullable final Direction side,
            final RandomSource rand,
            final ModelData data,
            @Nullable final RenderType renderType) {
        VariantId v = data.get(SyvevanModelData.VARIANT);
        if (v == null) return super.getQuads(state, side, rand, data, renderType);

        // Facing is part of the cache key because the front, back, left and right face keys depend
        // on it.
        Direction facing = FaceKeys.horizontalFacingOf(state);

        // Only cache when the model data holds nothing but the variant; other
        // properties could change the quads without being part of the key.
        boolean cacheable = data.getProperties().size() == 1;
        List<BakedQuad> originals = super.getQuads(state, side, rand, data, renderType);
        // A null key means the quads are neither read from the cache nor stored in it.
        QuadCacheKey key = cacheable ? new QuadCacheKey(v, side, renderType, facing, originals) : null;
        if (key != null) {
            List<BakedQuad> cached = quadCache.get(key);
            if (cached != null) return cached;
        }

        if (originals.isEmpty()) {
            // Empty results are cached too; there is nothing to remap.
            if (key != null) quadCache.put(key, originals);
            return originals;
        }
        // Quads that do not come from the cache are remapped again for every call.
        List<BakedQuad> built = VariantQuadRemapper.remap(originals, v, missingLogged, blockId, side, facing);
        if (key == null) return built;
        // When two threads build the same key, putIfAbsent keeps the first list, so every caller
        // gets the same cached instance.
        List<BakedQuad> existing = quadCache.putIfAbsent(key, built);
        return existing != null ? existing : built;
    }

    @Override
    public TextureAtlasSprite getParticleIcon(final ModelData data) {
        VariantId v = data.get(SyvevanModelData.VARIANT);
        if (v == null) return super.getParticleIcon(data);

        // Keyed only by variant, because the particle sprite does not depend on side or state.
        TextureAtlasSprite cached = particleCache.get(v);
        if (cached != null) return cached;

        // The atlas is fetched at call time rather than stored, so a reloaded atlas is used.
        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        TextureAtlasSprite base = super.getParticleIcon(data);
        TextureAtlasSprite result = resolveVariantParticle(atlas, base, v);
        TextureAtlasSprite existing = particleCache.putIfAbsent(v, result);
        return existing != null ? existing : result;
    }

    /**
     * Variant-aware particle resolution: walk {@link #PARTICLE_FACE_PRIORITY}
     * and return the first per-block face sprite that isn't the missing
     * placeholder. Otherwise try the variant version of the base particle
     * sprite, and fall back to {@code base} itself.
     */
    private TextureAtlasSprite resolveVariantParticle(
            TextureAtlas atlas, TextureAtlasSprite base, VariantId v) {
        // The first face in priority order that has a per-block variant sprite wins. For example,
        // if "side" is missing but "front" exists, the front sprite is returned.
        for (String face : PARTICLE_FACE_PRIORITY) {
            ResourceLocation id = SpriteRemap.byBlockSpritePath(
                    blockId.getNamespace(), blockId.getPath(), face, v);
            TextureAtlasSprite sprite = atlas.getSprite(id);
            if (!VariantQuadRemapper.isMissing(sprite)) return sprite;
        }

        // No face sprite found; try the variant of the base particle sprite.
        ResourceLocation origName = base.contents().name();
        ResourceLocation targetId = SpriteRemap.variantSpritePath(
                origName.getNamespace(), origName.getPath(), v);
        TextureAtlasSprite target = atlas.getSprite(targetId);
        // A variant with no matching sprite keeps the original particle instead of the missing
        // placeholder.
        return VariantQuadRemapper.isMissing(target) ? base : target;
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return super.getRenderTypes(state, rand, data);
    }
}
