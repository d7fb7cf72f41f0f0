package com.syvevan.variant;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;

/**
 * A variant's full identity: {@code <namespace>:<path>}.
 */
public record VariantId(String namespace, String path) {
    public static final Codec<VariantId> CODEC = Codec.STRING.comapFlatMap(VariantId::read, VariantId::toString);

    private static DataResult<VariantId> read(String s) {
        // Checked before ResourceLocation.read, which would otherwise fill in its default
        // namespace instead of rejecting the text.
        if (s.indexOf(':') < 0) {
            return DataResult.error(() -> "variant id must be namespaced: " + s);
        }
        return ResourceLocation.read(s).map(rl -> new VariantId(rl.getNamespace(), rl.getPath()));
    }

    /** Parses identity text. Requires an explicit {@code namespace:} prefix. */
    public static VariantId parse(String s) {
        int c = s.indexOf(':');
        if (c < 0)
            throw new IllegalArgumentException("variant id must be namespaced: " + s);
        // Splits at the first colon without validating characters, so "a:b:c" gives namespace "a"
        // and path "b:c".
        return new VariantId(s.substring(0, c), s.substring(c + 1));
    }

    /** Parses identity text, defaulting the namespace when none given. */
    public static VariantId parseWithDefaultNamespace(String s, String defaultNamespace) {
        // The default namespace applies only when the text has no colon.
        return s.indexOf(':') < 0 ? new VariantId(defaultNamespace, s) : parse(s);
    }

    /** Texture path root for this variant. */
    public String textureRoot() {
        // For example, "foo:bar" gives "syvevan_variant/foo/bar".
        return "syvevan_variant/" + namespace + "/" + path;
    }

    /** Texture path root for this variant's by-block textures. */
    public String byBlockTextureRoot() {
        return "syvevan_variant_byblock/" + namespace + "/" + path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
