package com.syvevan.client.model;

import com.syvevan.Syvevan;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.geometry.UnbakedGeometryHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps an item's baked model so that each stack carrying a Syvevan variant renders with that
 * variant's textures. Plain generated items (recognized by {@link #captureGeneratedLayers}) are rebuilt
 * from the variant's layer sprites; every other model has its quads remapped per face through
 * {@link VariantQuadRemapper}.
 */
public class ItemVariantWrapper extends BakedModelWrapper<BakedModel> {

    /** Retextured model per variant, built lazily. */
    private final Map<VariantId, RetexturedItemModel> variantCache = new ConcurrentHashMap<>();

    /** Regenerated generated-item models per variant (only used when {@link #generatedLayerSprites} is non-null). */
    private final Map<VariantId, BakedModel> regenCache = new ConcurrentHashMap<>();

    /** Variants whose regeneration failure has already been logged. */
    private final Set<String> regenFailLogged = ConcurrentHashMap.newKeySet();

    /**
     * Exception classes whose resolve() failure has already been logged. A failure falls back to the
     * original model and is logged once per exception class.
     */
    private final Set<String> resolveFailLogged = ConcurrentHashMap.newKeySet();

    /** Variant+sprite pairs for which a missing override sprite has already been logged. */
    private final Set<String> missingLogged = ConcurrentHashMap.newKeySet();

    /**
     * Returned by getOverrides, so every stack is resolved through VariantOverrides rather than
     * the original model's overrides.
     */
    private final ItemOverrides overrides;

    /**
     * Used only for directional quads, to look up a per-block face sprite before the per-texture
     * one.
     */
    @Nullable private final ResourceLocation blockId;
    @Nullable private final Direction facing;

    /**
     * The layer sprite ids of a plain generated item, in layer order, or {@code null} when the model is not
     * one. Non-null enables regenerating the item's quads from the variant's sprites.
     */
    @Nullable private final List<ResourceLocation> generatedLayerSprites;

    /**
     * Without a block id, facing or layer list, stacks are only ever retextured through per-quad
     * remapping.
     */
    public ItemVariantWrapper(BakedModel originalModel) {
        this(originalModel, null, null, null);
    }

    /**
     * Block id and facing enable per-block face sprites for directional quads; generated-item
     * regeneration stays off.
     */
    public ItemVariantWrapper(BakedModel originalModel, @Nullable ResourceLocation blockId, @Nullable Direction facing) {
        this(originalModel, blockId, facing, null);
    }

    public ItemVariantWrapper(
            BakedModel originalModel,
            @Nullable ResourceLocation blockId,
            @Nullable Direction facing,
            @Nullable List<ResourceLocation> generatedLayerSprites
    ) {
        super(originalModel);
        this.blockId = blockId;
        this.facing = facing;
        this.generatedLayerSprites = generatedLayerSprites;
        // Built last; VariantOverrides reads the outer instance's fields on every resolve.
        this.overrides = new VariantOverrides();
    }

    /**
     * Reads the layer sprites of a flat generated item from its south-facing quads, ordered by tint index,
     * or returns {@code null} when the model is a custom renderer, a 3D model, or has no such quads.
     */
    @Nullable
    public static List<ResourceLocation> captureGeneratedLayers(BakedModel model) {
        // Custom renderers and 3D models are never treated as flat generated items.
        if (model.isCustomRenderer()) return null;
        if (model.isGui3d()) return null;
        try {
            // Generated items keep all quads in the side-null list; the fixed seed makes the
            // capture deterministic.
            List<BakedQuad> quads = model.getQuads(
                    null, null, RandomSource.create(42L)
            );
            if (quads.isEmpty()) return null;
            List<BakedQuad> front = new ArrayList<>();
            for (BakedQuad q : quads) {
                // On a flat generated item each layer's front face points south, so this yields
                // one quad per layer.
                if (q.getDirection() == Direction.SOUTH) front.add(q);
            }
            if (front.isEmpty()) return null;
            // The layer index doubles as the tint index, so sorting restores layer order; the sort
            // is stable, so equal tints keep their order.
            front.sort(Comparator.comparingInt(BakedQuad::getTintIndex));
            List<ResourceLocation> layers = new ArrayList<>(front.size());
            for (BakedQuad q : front) {
                layers.add(q.getSprite().contents().name());
            }
            return layers;
        } catch (Exception e) {
            Syvevan.LOGGER.debug(
                    "syvevan: generated-item layer capture failed for an item model ({}); using UV-remap path",
                    e.toString()
            );
            return null;
        }
    }

    /**
     * Bakes generated-item geometry from the given layer sprites: one set of item elements per layer,
     * with {@code layerN} textures resolved to the N-th sprite (falling back to the first).
     */
    private static List<BakedQuad> bakeGeneratedItem(List<TextureAtlasSprite> layers) {
        List<BlockElement> elements = new ArrayList<>();
        for (int i = 0; i < layers.size(); i++) {
            // Layer i's elements reference the texture "layeri" and carry tint index i, which the
            // sprite getter below maps back to layers.get(i).
            elements.addAll(UnbakedGeometryHelper.createUnbakedItemElements(i, layers.get(i)));
        }
        Function<Material, TextureAtlasSprite> spriteGetter =
                material -> {
                    // Any texture name that is not layerN, or an out-of-range N, falls back to
                    // layer 0; layers must be non-empty for that fallback.
                    int idx = layerIndexOf(material.texture().getPath());
                    return idx >= 0 && idx < layers.size() ? layers.get(idx) : layers.get(0);
                };
        // Identity rotation; display transforms are applied separately in applyTransform.
        return UnbakedGeometryHelper.bakeElements(elements, spriteGetter, BlockModelRotation.X0_Y0);
    }

    /** Parses N from a {@code layerN} texture path, or -1 when it is not one. */
    private static int layerIndexOf(String texturePath) {
        // For example, "layer2" gives 2, while "layer" and "layerx" fail to parse and give -1.
        if (!texturePath.startsWith("layer")) return -1;
        try {
            return Integer.parseInt(texturePath.substring("layer".length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Rebuilds the generated item with the variant's layer sprites. Layers without a variant sprite keep
     * their original sprite; returns {@code null} when no layer is overridden or regeneration fails.
     */
    @Nullable
    private BakedModel tryRegenerate(VariantId v) {
        if (generatedLayerSprites == null) return null;
        // This fast path skips the atlas lookups on every resolve after the first successful
        // build.
        BakedModel cached = regenCache.get(v);
        if (cached != null) return cached;
        try {
            TextureAtlas atlas =
                    Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
            List<TextureAtlasSprite> resolved = new ArrayList<>(generatedLayerSprites.size());
            boolean anyOverridden = false;
            for (ResourceLocation orig : generatedLayerSprites) {
                ResourceLocation targetId = SpriteRemap.variantSpritePath(
                        orig.getNamespace(), orig.getPath(), v
                );
                TextureAtlasSprite target = atlas.getSprite(targetId);
                if (VariantQuadRemapper.isMissing(target)) {
                    resolved.add(atlas.getSprite(orig)); // no variant sprite for this layer, keep the original
                } else {
                    resolved.add(target);
                    anyOverridden = true;
                }
            }
            // When no layer has a variant sprite, nothing is cached and the caller falls back to
            // the remapped model.
            if (!anyOverridden) return null;
            List<BakedQuad> quads = bakeGeneratedItem(resolved);
            if (quads.isEmpty()) return null;
            BakedModel wrapped = new RegeneratedItemModel(quads);
            // Concurrent first builds may race; the first stored model wins so every caller gets
            // the same instance.
            BakedModel existing = regenCache.putIfAbsent(v, wrapped);
            return existing != null ? existing : wrapped;
        } catch (Exception e) {
            // Logged once per variant, keyed by its string form.
            if (regenFailLogged.add(v.toString())) {
                Syvevan.LOGGER.debug(
                        "syvevan: generated-item regen failed for {} ({}); using UV-remap fallback",
                        v, e.toString()
                );
            }
            return null;
        }
    }

    @Override
    public ItemOverrides getOverrides() {
        return overrides;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext cameraTransformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        // Display transforms come from the original; returning this keeps the wrapper's quads as
        // the ones rendered.
        originalModel.applyTransform(cameraTransformType, poseStack, applyLeftHandTransform);
        return this;
    }

    /**
     * A single pass of this model, so the renderer draws this wrapper's quads instead of the
     * original's passes.
     */
    public List<BakedModel> getRenderPasses(ItemStack itemStack, boolean fabulous) {
        return List.of(this);
    }

    /** Resolves each stack's own variant to a retextured model, after the original model's overrides. */
    private final class VariantOverrides extends ItemOverrides {

        @Override
        @Nullable
        public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
            // The original model's overrides take precedence over the variant.
            BakedModel base = originalModel.getOverrides().resolve(originalModel, stack, level, entity, seed);
            // Null from the original's overrides is passed through unchanged.
            if (base == null) return null;
            if (base != originalModel) return base; // one of the original model's overrides matched

            // Custom renderers draw their own geometry, so there are no quads to retexture.
            if (base.isCustomRenderer()) return base;
            try {
                VariantId v = stack.get(SyvevanComponents.VARIANT.get());
                if (v == null) return base; // no variant on the stack
                // Regenerating flat items from variant layers takes priority over UV remapping.
                BakedModel regen = tryRegenerate(v);
                if (regen != null) {
                    return regen;
                }
                // One retextured model per variant, shared by every stack that carries it.
                return variantCache.computeIfAbsent(v, RetexturedItemModel::new);
            } catch (RuntimeException e) {
                // Logged once per exception class; every failure still renders the original model.
                if (resolveFailLogged.add(e.getClass().getName())) {
                    Syvevan.LOGGER.debug(
                            "syvevan: variant resolve failed ({}); rendering original model", e.toString()
                    );
                }
                return base;
            }
        }
    }

    /** The original geometry for one variant, with its quads remapped onto the variant's sprites. */
    private final class RetexturedItemModel extends BakedModelWrapper<BakedModel> {

        private final VariantId variant;
        /** Remapped quads per side, plus the side-null list. */
        private final Map<Direction, List<BakedQuad>> sideQuads = new ConcurrentHashMap<>();
        /**
         * Caches are keyed by side only: the quads from the first call are reused whatever state
         * or rand later calls pass.
         */
        @Nullable private volatile List<BakedQuad> nullSideQuads;

        RetexturedItemModel(VariantId variant) {
            super(ItemVariantWrapper.this.originalModel);
            this.variant = variant;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            if (side == null) {
                List<BakedQuad> cached = nullSideQuads;
                // Concurrent first calls may each remap; whichever write lands last is the list
                // that is kept.
                if (cached == null) {
                    cached = VariantQuadRemapper.remap(
                            originalModel.getQuads(state, null, rand), variant, missingLogged, blockId, null, facing
                    );
                    nullSideQuads = cached;
                }
                return cached;
            }
            return sideQuads.computeIfAbsent(
                    side,
                    s -> VariantQuadRemapper.remap(originalModel.getQuads(state, s, rand), variant, missingLogged, blockId, s, facing)
            );
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                ModelData extraData, @Nullable RenderType renderType) {
            // ModelData and render type are ignored; quads come from the plain getQuads path.
            return getQuads(state, side, rand);
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext cameraTransformType, PoseStack poseStack, boolean applyLeftHandTransform) {
            originalModel.applyTransform(cameraTransformType, poseStack, applyLeftHandTransform);
            return this;
        }

        public List<BakedModel> getRenderPasses(ItemStack itemStack, boolean fabulous) {
            return List.of(this);
        }
    }

    /**
     * A {@link #regenCache} model: freshly baked generated-item quads served as the side-null list, with
     * every directional list empty.
     */
    private final class RegeneratedItemModel extends BakedModelWrapper<BakedModel> {

        private final List<BakedQuad> quads;

        RegeneratedItemModel(List<BakedQuad> quads) {
            super(ItemVariantWrapper.this.originalModel);
            this.quads = quads;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            // All regenerated quads sit in the side-null list, matching how the captured generated
            // item stored them.
            return side == null ? quads : List.of();
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                ModelData extraData, @Nullable RenderType renderType) {
            return getQuads(state, side, rand);
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext cameraTransformType, PoseStack poseStack, boolean applyLeftHandTransform) {
            originalModel.applyTransform(cameraTransformType, poseStack, applyLeftHandTransform);
            return this;
        }

        public List<BakedModel> getRenderPasses(ItemStack itemStack, boolean fabulous) {
            return List.of(this);
        }
    }

}
