package com.syvevan.client.model;

import com.syvevan.variant.VariantId;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps a model (such as a Create partial model) with one fixed variant: every quad it serves is
 * remapped onto that variant's sprites. There is no block id or facing here, so only the
 * per-texture variant sprites and the shifted-sheet path apply.
 */
public class RetexturedPartialBakedModel extends BakedModelWrapper<BakedModel> {

    private final VariantId variant;
    /** Keys of missing sprites already reported, so each is logged once. */
    private final Set<String> missingLogged = ConcurrentHashMap.newKeySet();

    public RetexturedPartialBakedModel(final BakedModel originalModel, final VariantId variant) {
        super(originalModel);
        this.variant = variant;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable final BlockState state, @Nullable final Direction side,
            final RandomSource rand) {
        return VariantQuadRemapper.remap(
                super.getQuads(state, side, rand), variant, missingLogged, null /*blockId*/, side, null /*facing*/);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable final BlockState state, @Nullable final Direction side,
            final RandomSource rand, final ModelData data, @Nullable final RenderType renderType) {
        // The wrapped model's own data-aware quads are remapped, not the plain ones.
        return VariantQuadRemapper.remap(super.getQuads(state, side, rand, data, renderType),
                variant, missingLogged, null /*blockId*/, side, null /*facing*/);
    }
}
