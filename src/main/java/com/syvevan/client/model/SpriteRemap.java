package com.syvevan.client.model;

import com.syvevan.variant.VariantId;

import net.minecraft.resources.ResourceLocation;

/**
 * Builds the sprite ids under which variant textures are looked up in the block atlas.
 */
public final class SpriteRemap {

    /**
     * Where the variant's sprite for texture {@code origNamespace:origPath} lives:
     * {@code syvevan:<textureRoot>/<origNamespace>/<origPath>}.
     */
    public static ResourceLocation variantSpritePath(String origNamespace, String origPath, VariantId variant) {
        // For example, minecraft with block/stone maps to
        // syvevan:<textureRoot>/minecraft/block/stone; segments must be valid resource path
        // characters or the ResourceLocation factory throws.
        return ResourceLocation.fromNamespaceAndPath(
                "syvevan", variant.textureRoot() + "/" + origNamespace + "/" + origPath
        );
    }

    /**
     * Where a per-block, per-face variant sprite lives:
     * {@code syvevan:<byBlockTextureRoot>/<blockNs>/<blockPath>/<faceKey>}.
     */
    public static ResourceLocation byBlockSpritePath(String blockNs, String blockPath, String faceKey, VariantId variant) {
        return ResourceLocation.fromNamespaceAndPath(
                "syvevan", variant.byBlockTextureRoot() + "/" + blockNs + "/" + blockPath + "/" + faceKey
        );
    }

    private SpriteRemap() {}
}
