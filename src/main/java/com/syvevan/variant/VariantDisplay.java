package com.syvevan.variant;

/**
 * How a variant is named to players.
 */
public final class VariantDisplay {
    private VariantDisplay() {}

    /** Display name of a variant: its path words split on '_' and capitalised. */
    public static String name(VariantId id) {
        // For example, "syvevan:dark_oak" gives "Dark Oak". Empty words from doubled or edge
        // underscores are dropped, so no stray spaces appear.
        StringBuilder out = new StringBuilder();
        for (String word : id.path().split("_")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word, 1, word.length());
        }
        return out.toString();
    }
}
