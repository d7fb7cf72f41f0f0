package com.syvevan.client.model;

import com.syvevan.Syvevan;
import com.syvevan.variant.VariantId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Remaps baked quads onto a variant's sprites in the block atlas. Quads whose variant sprite is missing
 * are kept as they are.
 */
final class VariantQuadRemapper {

    /**
     * Per-quad dispatch: quads whose UVs lie outside their own sprite go through the shifted-sheet path,
     * otherwise a per-block face sprite is used when one exists, else the variant sprite of the quad's
     * own texture.
     */
    static List<BakedQuad> remap(
            List<BakedQuad> originals,
            VariantId variant,
            Set<String> missingLogGuard,
            @Nullable ResourceLocation blockId,
            @Nullable Direction side,
            @Nullable Direction facing
    ) {
        // An empty input is returned as the same instance, not copied.
        if (originals.isEmpty()) return originals;

        final TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        // Per-block sprites apply only to directional quads; the side-null list never gets one.
        final TextureAtlasSprite byBlock = blockId != null && side != null
                ? lookupByBlock(atlas, blockId, side, facing, variant) : null;
        final List<BakedQuad> out = new ArrayList<>(originals.size());
        for (final BakedQuad quad : originals) {
            // Checked first: a quad sampling outside its reported sprite would map incorrectly
            // from that sprite's rectangle.
            if (!QuadRetexturer.uvsWithin(quad, quad.getSprite())) {
                out.add(remapShifted(atlas, quad, variant, missingLogGuard));
                continue;
            }
            if (byBlock != null) {
                // The per-block sprite replaces every in-bounds quad on this side, whatever its
                // own texture.
                out.add(QuadRetexturer.retexture(quad, byBlock));
                continue;
            }
            final ResourceLocation origName = quad.getSprite().contents().name();
            final ResourceLocation targetId = SpriteRemap.variantSpritePath(
                    origName.getNamespace(), origName.getPath(), variant
            );
            final TextureAtlasSprite target = atlas.getSprite(targetId);
            if (isMissing(target)) {
                // Logged once per variant and sprite pair, shared across every model using this
                // guard.
                final String logKey = variant + "/" + origName;
                if (missingLogGuard.add(logKey)) {
                    Syvevan.LOGGER.debug("no variant override for {} under {}", origName, variant);
                }
                out.add(quad);
                continue;
            }
            out.add(QuadRetexturer.retexture(quad, target));
        }
        // An immutable snapshot, since callers cache and share the returned list.
        return List.copyOf(out);
    }

    /**
     * Finds the first candidate sheet from {@link SpriteShiftResolver} that contains the quad's UVs and
     * re-samples the quad from that sheet onto the sheet's variant sprite.
     */
    private static BakedQuad remapShifted(
            TextureAtlas atlas, BakedQuad quad, VariantId variant, Set<String> missingLogGuard
    ) {
        // Candidate order from the hook decides the winner; the first sheet containing all four
        // UVs is used.
        TextureAtlasSprite sheet = null;
        for (final TextureAtlasSprite candidate : SpriteShiftResolver.resolve(quad.getSprite())) {
            if (candidate != null && QuadRetexturer.uvsWithin(quad, candidate)) {
                sheet = candidate;
                break;
            }
        }
        // no candidate contains the quad's UVs, leave it untouched
        if (sheet == null) return quad;
        final ResourceLocation sheetName = sheet.contents().name();
        final TextureAtlasSprite target = atlas.getSprite(
                SpriteRemap.variantSpritePath(sheetName.getNamespace(), sheetName.getPath(), variant)
        );
        if (isMissing(target)) {
            final String logKey = variant + "/" + sheetName;
            if (missingLogGuard.add(logKey)) {
                Syvevan.LOGGER.debug(
                        "no variant override for connected-texture sheet {} under {}", sheetName, variant
                );
            }
            return quad;
        }
        // The sheet is the source, because the quad's UVs lie in the sheet, not in its reported
        // sprite.
        return QuadRetexturer.retexture(quad, sheet, target);
    }

    @Nullable
    private static TextureAtlasSprite lookupByBlock(
            TextureAtlas atlas, ResourceLocation blockId, Direction side, @Nullable Direction facing, VariantId variant
    ) {
        // Face keys are tried in the order FaceKeys gives; the first one present in the atlas
        // wins.
        for (final String faceKey : FaceKeys.candidates(side, facing)) {
            final ResourceLocation id = SpriteRemap.byBlockSpritePath(
                    blockId.getNamespace(), blockId.getPath(), faceKey, variant
            );
            final TextureAtlasSprite sprite = atlas.getSprite(id);
            if (!isMissing(sprite)) return sprite;
        }
        return null;
    }

    /** True when {@code sprite} is the atlas's missing-texture sprite. */
    static boolean isMissing(TextureAtlasSprite sprite) {
        // An unknown id comes back from the atlas as the missing-texture sprite rather than null,
        // so presence is tested by name.
        return sprite.contents().name().equals(MissingTextureAtlasSprite.getLocation());
    }

    private VariantQuadRemapper() {}
}
