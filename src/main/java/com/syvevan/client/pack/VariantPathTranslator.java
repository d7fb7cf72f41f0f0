package com.syvevan.client.pack;

import java.util.Optional;
import java.util.Set;

/**
 * Pure (no Minecraft types) path translator for the {@code syvevan_variant/}
 * two-way scheme AND its per-block sibling. Has two <em>disjoint</em> mappings,
 * one for each shape the user can drop into a variant folder:
 *
 * <ol>
 * <li>The <strong>generic</strong> tree:
 * <pre>
 *   real disk:   &lt;folder&gt;/assets/&lt;orig_ns&gt;/textures/&lt;object_path&gt;.png
 *   internal:    syvevan:textures/syvevan_variant/&lt;variant_ns&gt;/&lt;variant_path&gt;/&lt;orig_ns&gt;/&lt;object_path&gt;.png
 * </pre>
 * </li>
 * <li>The <strong>per-block</strong> tree:
 * <pre>
 *   real disk:   &lt;folder&gt;/by_block/&lt;orig_ns&gt;/&lt;block_path&gt;/&lt;face&gt;.png
 *   internal:    syvevan:textures/syvevan_variant_byblock/&lt;variant_ns&gt;/&lt;variant_path&gt;/&lt;orig_ns&gt;/&lt;block_path&gt;/&lt;face&gt;.png
 * </pre>
 * </li>
 * </ol>
 *
 * A real-disk path is classified by its <em>folder</em>, not its extension, so a
 * {@code .mcmeta} animation sidecar that ships next to a {@code .png} routes to
 * the same layer as its texture (see {@link #forward(String)} /
 * {@link #forwardByBlock(String)} / {@link #reverse(String)} /
 * {@link #reverseByBlock(String)}); {@link #forwardByBlock} accepts only
 * {@code by_block/} paths and {@link #forward} only {@code assets/} paths, so the
 * two layers never collide.
 */
public final class VariantPathTranslator {

    /** Marker inside {@code assets/<ns>/textures/...} to verify the split. */
    private static final String ASSETS_PREFIX = "assets/";
    /**
     * The leading '/' lets this be matched directly at the slash that ends the original namespace.
     */
    private static final String TEXTURES_INFIX = "/textures/";
    /**
     * Internal-path prefix shared by all generic variant resources. The actual
     * {@code <variant_ns>/<variant_path>/} subfolder follows.
     */
    private static final String INTERNAL_PREFIX = "textures/syvevan_variant/";
    /**
     * Folder holding the optional per-block override tree, sibling to the
     * generic {@code assets/} folder. Internal layout lives under
     * {@link #INTERNAL_BYBLOCK_PREFIX}, structurally disjoint from
     * {@link #INTERNAL_PREFIX}.
     */
    private static final String BYBLOCK_DIR = "by_block/";
    /**
     * "syvevan_variant_byblock/" does not start with INTERNAL_PREFIX, because '_' follows
     * "syvevan_variant" where INTERNAL_PREFIX has '/'. A per-block path therefore never passes
     * reverse().
     */
    private static final String INTERNAL_BYBLOCK_PREFIX = "textures/syvevan_variant_byblock/";
    /** Animation-metadata sidecar suffix (a plain {@code .mcmeta} resource, no decoding needed). */
    private static final String MCMETA_SUFFIX = ".mcmeta";
    /** Face names accepted as the last segment of a per-block path. */
    private static final Set<String> FACE_NAMES =
            Set.of("top", "bottom", "side", "front", "back", "left", "right");

    private final String variantNs;
    private final String variantPath;

    public VariantPathTranslator(String variantNs, String variantPath) {
        this.variantNs = variantNs;
        this.variantPath = variantPath;
    }

    /**
     * Maps a real-filesystem-relative path to the internal resource path.
     * Accepts {@code .png} texture files <em>and</em> {@code .mcmeta} animation
     * sidecars; the latter are matched to the same internal path as their parent
     * texture (the trailing {@code .mcmeta} is preserved). Returns
     * {@link Optional#empty()} for:
     * <ul>
     * <li>any path that isn't {@code .png} or {@code .mcmeta}</li>
     * <li>anything not beginning with {@code assets/&lt;orig_ns&gt;/textures/}
     * (e.g. {@code "pack.png"}, {@code "loose.txt"},
     * {@code "foo/bar.png"})</li>
     * <li>{@code by_block/} paths &mdash; those belong to the per-block layer and are
     * handled by {@link #forwardByBlock}</li>
     * <li>paths containing a {@code ..} segment</li>
     * </ul>
     *
     * <p>{@code folderRelative} is forward-slash separated and relative to the
     * variant folder. Native separators are the caller's responsibility before
     * invoking this method.
     */
    public Optional<String> forward(String folderRelative) {
        if (folderRelative == null) return Optional.empty();
        // Strip ".mcmeta", translate what remains as a texture, then add the suffix back. A
        // sidecar is accepted only if its texture path would be. For example,
        // "assets/minecraft/textures/block/x.png.mcmeta" maps to the texture's internal path plus
        // ".mcmeta".
        if (folderRelative.endsWith(MCMETA_SUFFIX)) {
            return forward(folderRelative.substring(0, folderRelative.length() - MCMETA_SUFFIX.length()))
                    .map(s -> s + MCMETA_SUFFIX);
        }
        if (!folderRelative.endsWith(".png")) return Optional.empty();
        if (containsTraversal(folderRelative)) return Optional.empty();
        // This rejects by_block/ paths, which keeps this layer disjoint from forwardByBlock.
        if (!folderRelative.startsWith(ASSETS_PREFIX)) return Optional.empty();

        int nsStart = ASSETS_PREFIX.length();
        int nsEnd = folderRelative.indexOf('/', nsStart);
        // A path like "assets/x.png" has no namespace folder and is rejected.
        if (nsEnd < 0) return Optional.empty();
        String origNs = folderRelative.substring(nsStart, nsEnd);
        if (origNs.isEmpty()) return Optional.empty();

        // Remainder must start with "/textures/"
        if (!folderRelative.startsWith(TEXTURES_INFIX, nsEnd)) return Optional.empty();
        String rest = folderRelative.substring(nsEnd + TEXTURES_INFIX.length());
        if (rest.isEmpty()) return Optional.empty();

        // Example: with variant syvevan:brass, "assets/minecraft/textures/block/barrel_top.png"
        // maps to "textures/syvevan_variant/syvevan/brass/minecraft/block/barrel_top.png".
        String internal = INTERNAL_PREFIX + variantNs + "/" + variantPath + "/" + origNs + "/" + rest;
        return Optional.of(internal);
    }

    /**
     * Maps an internal resource path back to the folder-relative path. Accepts
     * {@code .png} texture resources <em>and</em> {@code .mcmeta} animation sidecars;
     * the latter route to the same on-disk sidecar next to the parent texture.
     * Returns {@link Optional#empty()} for paths whose variant prefix doesn't match
     * this pack's coordinates, and for paths not under the {@code syvevan_variant/}
     * tree at all.
     */
    public Optional<String> reverse(String internalPath) {
        if (internalPath == null) return Optional.empty();
        if (internalPath.endsWith(MCMETA_SUFFIX)) {
            return reverse(internalPath.substring(0, internalPath.length() - MCMETA_SUFFIX.length()))
                    .map(s -> s + MCMETA_SUFFIX);
        }
        if (!internalPath.endsWith(".png")) return Optional.empty();
        if (containsTraversal(internalPath)) return Optional.empty();

        // The trailing '/' makes the variant match exact: a pack for "brass" does not answer paths
        // that belong to "brass2".
        String expectedPrefix = INTERNAL_PREFIX + variantNs + "/" + variantPath + "/";
        if (!internalPath.startsWith(expectedPrefix)) return Optional.empty();
        String remainder = internalPath.substring(expectedPrefix.length());
        if (remainder.isEmpty()) return Optional.empty();

        int origNsEnd = remainder.indexOf('/');
        if (origNsEnd < 0) return Optional.empty();
        String origNs = remainder.substring(0, origNsEnd);
        if (origNs.isEmpty()) return Optional.empty();

        String rest = remainder.substring(origNsEnd + 1);
        if (rest.isEmpty()) return Optional.empty();

        // This is the inverse of forward(). For example,
        // ".../syvevan/brass/minecraft/block/barrel_top.png" maps to
        // "assets/minecraft/textures/block/barrel_top.png".
        String folderRelative = ASSETS_PREFIX + origNs + "/textures/" + rest;
        return Optional.of(folderRelative);
    }

    /**
     * Per-block forward translator. Accepts {@code by_block/<orig_ns>/<block_path>/<face>.png}
     * and optional sibling {@code <face>.png.mcmeta}. Returns the internal path under
     * {@code syvevan_variant_byblock/}. Returns empty for paths not under
     * {@code by_block/}, for malformed paths (missing block-path / filename),
     * for traversal, or for non-{@code .png} files (other than the {@code .mcmeta}
     * sidecar which is preserved).
     *
     * <p>Strictness: a per-block path MUST have at least
     * {@code by_block/<orig_ns>/<block_path...>/<face>.png} shape with at least one
     * intermediate dir between {@code <orig_ns>} and {@code <face>.png}; the
     * filename&rsquo;s basename (sans {@code .png}) MUST be either a fixed face name
     * ({@code side}, {@code top}, {@code bottom}, {@code front}, {@code back},
     * {@code left}, {@code right}) or such a face followed by {@code _suffix}
     * (e.g. {@code side_chain}).
     */
    public Optional<String> forwardByBlock(String folderRelative) {
        if (folderRelative == null) return Optional.empty();
        if (folderRelative.endsWith(MCMETA_SUFFIX)) {
            return forwardByBlock(
                    folderRelative.substring(0, folderRelative.length() - MCMETA_SUFFIX.length()))
                    .map(s -> s + MCMETA_SUFFIX);
        }
        if (!folderRelative.endsWith(".png")) return Optional.empty();
        if (containsTraversal(folderRelative)) return Optional.empty();
        if (!folderRelative.startsWith(BYBLOCK_DIR)) return Optional.empty();

        // Body: everything after "by_block/" and before ".png", split on '/'.
        String body = folderRelative.substring(
                BYBLOCK_DIR.length(), folderRelative.length() - ".png".length());
        // The body keeps its original segments, so the internal path mirrors the folder structure
        // under by_block/ exactly.
        String[] segs = body.split("/");
        // Need at least 3 segments: orig_ns + >=1 intermediate + face; rejects 1 and 2.
        if (segs.length < 3) return Optional.empty();
        for (String seg : segs) {
            if (seg.isEmpty()) return Optional.empty();        // rejects empty segments, e.g. from "//"
        }
        String last = segs[segs.length - 1];
        // Example: "side_chain" is accepted; "sidewall" and "topaz" are rejected because a face
        // name must stand alone or be followed by '_'.
        if (!isFaceOrSuffixedFace(last)) return Optional.empty();

        // Example: with variant syvevan:rainbow, "by_block/minecraft/furnace/front.png" maps to
        // "textures/syvevan_variant_byblock/syvevan/rainbow/minecraft/furnace/front.png".
        String internal = INTERNAL_BYBLOCK_PREFIX + variantNs + "/" + variantPath
                + "/" + body + ".png";
        return Optional.of(internal);
    }

    /**
     * Per-block reverse translator: maps an internal byblock path back to the
     * folder-relative form {@code by_block/<orig_ns>/<block_path>/<face>.png}.
     * Accepts an optional {@code .mcmeta} sidecar (preserved).
     */
    public Optional<String> reverseByBlock(String internalPath) {
        if (internalPath == null) return Optional.empty();
        if (internalPath.endsWith(MCMETA_SUFFIX)) {
            return reverseByBlock(
                    internalPath.substring(0, internalPath.length() - MCMETA_SUFFIX.length()))
                    .map(s -> s + MCMETA_SUFFIX);
        }
        if (!internalPath.endsWith(".png")) return Optional.empty();
        if (containsTraversal(internalPath)) return Optional.empty();

        String expectedPrefix = INTERNAL_BYBLOCK_PREFIX + variantNs + "/" + variantPath + "/";
        if (!internalPath.startsWith(expectedPrefix)) return Optional.empty();

        String body = internalPath.substring(expectedPrefix.length(),
                internalPath.length() - ".png".length());
        String[] segs = body.split("/");
        // These are the same shape and face rules as forwardByBlock, so only paths forwardByBlock
        // could produce are mapped back.
        if (segs.length < 3) return Optional.empty();
        for (String seg : segs) {
            if (seg.isEmpty()) return Optional.empty();
        }
        String last = segs[segs.length - 1];
        if (!isFaceOrSuffixedFace(last)) return Optional.empty();

        return Optional.of(BYBLOCK_DIR + body + ".png");
    }

    /** True iff {@code seg} is a fixed face name or a face followed by {@code _suffix}. */
    private static boolean isFaceOrSuffixedFace(String seg) {
        for (String face : FACE_NAMES) {
            // Set.of has no fixed iteration order, but the result does not depend on which face is
            // tried first.
            if (seg.equals(face) || seg.startsWith(face + "_")) return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if {@code path} ITSELF contains a {@code ..} segment.
     * Splits on {@code '/'} (already normalized to forward-slashes by callers)
     * and compares each segment literally — does NOT substring-match, so a
     * benign path like {@code assets/syvevan/file..png} (literal two dots
     * in the middle of a segment, not a {@code ..} segment) is accepted.
     * Empty segments from leading/doubled slashes are not flagged here; the
     * pack's {@code resolveRelative} handles those defensively.
     */
    public static boolean containsTraversal(String path) {
        int len = path.length();
        int segStart = 0;
        // Looping up to and including len treats the end of the string as a separator, so a final
        // ".." segment with no trailing '/' is still caught. Example: "a/../b" and "a/.." return
        // true; "file..png" and "..." return false.
        for (int i = 0; i <= len; i++) {
            if (i == len || path.charAt(i) == '/') {
                // Only a segment that is exactly two dots counts. Single-dot segments are not
                // flagged here.
                if (i - segStart == 2
                        && path.charAt(segStart) == '.'
                        && path.charAt(segStart + 1) == '.') {
                    return true;
                }
                segStart = i + 1;
            }
        }
        return false;
    }
}
