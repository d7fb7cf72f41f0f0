package com.syvevan;

import java.util.function.Predicate;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Mod-wide common configuration, read through the static accessors below.
 */
public final class SyvevanConfig {

    /**
     * Built once in the static block below and registered by the mod constructor. The accessors
     * read through it, so they return values only after the config file has loaded.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.ConfigValue<String> DEFAULT_NAMESPACE;
    private static final ModConfigSpec.BooleanValue JEI_SHOW_VARIANT_ENTRIES;
    private static final ModConfigSpec.BooleanValue JEI_GROUP_VARIANTS_BY_MOD;

    /** Lowercase letters, digits, underscore, dot, hyphen. */
    private static final Predicate<Object> NAMESPACE_VALIDATOR = o -> o instanceof String s && s.matches("[a-z0-9_.\\-]+");

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Values that fail NAMESPACE_VALIDATOR are rejected and reset to the default "syvevan".
        // For example, "MyMod" has uppercase letters, and "my mod" has a space.
        DEFAULT_NAMESPACE = b
                .comment(
                        "Namespace used for variant ids written as bare names (no ':').",
                        "Authors may change this to their mod id.",
                        "Allowed characters: [a-z0-9_.-]  (lowercase letters, digits, underscores, dots, hyphens)")
                .define("defaultNamespace", "syvevan", NAMESPACE_VALIDATOR);
        JEI_SHOW_VARIANT_ENTRIES = b
                .comment(
                        "When JEI is installed, show each variant-applying recipe's output as its own",
                        "separate JEI entry. Disable to avoid flooding JEI if your pack defines many variants.",
                        "Has no effect when JEI is not installed.")
                .define("jeiShowVariantEntries", true);
        JEI_GROUP_VARIANTS_BY_MOD = b
                .comment(
                        "Only applies when JEI is installed and jeiShowVariantEntries is true.",
                        "false (default): variant entries are appended at the very end of JEI's ingredient list.",
                        "true: variant entries are grouped at the end of their parent item's mod namespace",
                        "(e.g. a variant barrel appears at the end of the Minecraft section). JEI has no API to",
                        "place them directly next to the parent item, so this is the closest grouping available.")
                .define("jeiGroupVariantsByMod", false);
        // Build only after every define call. A value defined after build() would not be part of
        // SPEC.
        SPEC = b.build();
    }

    /** Default namespace used when a variant id is written without ':'. */
    public static String defaultNamespace() {
        // The value has already passed NAMESPACE_VALIDATOR, so its characters need no recheck.
        // With the default setting, a bare variant name "oak" refers to syvevan:oak.
        return DEFAULT_NAMESPACE.get();
    }

    /** Whether to show each variant-applying recipe as its own JEI entry. */
    public static boolean jeiShowVariantEntries() {
        return JEI_SHOW_VARIANT_ENTRIES.get();
    }

    /**
     * Whether JEI entries for variant results should be grouped at the end of
     * their parent item's mod-namespace section instead of at the very end of
     * JEI's ingredient list. Default {@code false}.
     */
    public static boolean jeiGroupVariantsByMod() {
        return JEI_GROUP_VARIANTS_BY_MOD.get();
    }

    private SyvevanConfig() {}
}
