package com.syvevan.compat.create;

import com.syvevan.variant.VariantId;

import org.jetbrains.annotations.Nullable;

/**
 * Per-thread "which variant is being drawn right now" value, set around draw callbacks so shared
 * render code can retexture for the stamped variant.
 */
public final class VariantRenderContext {

    /**
     * The value is per thread, so draws on different threads never see each other's variant.
     */
    private static final ThreadLocal<VariantId> CURRENT = new ThreadLocal<>();

    /**
     * Set the current variant, returning the previous value for restore-in-{@code finally}. Passing
     * {@code null} clears it.
     */
    @Nullable
    public static VariantId swap(@Nullable VariantId v) {
        VariantId prev = CURRENT.get();
        // remove() rather than set(null), so a thread with no variant holds no entry.
        if (v == null) CURRENT.remove();
        else CURRENT.set(v);
        // Restoring the returned value in finally unwinds nested swaps in order, e.g. swap(A)
        // returns null, swap(B) returns A, and restoring A and then null leaves the thread
        // cleared.
        return prev;
    }

    /** The variant for the draw callback currently running on this thread, or {@code null}. */
    @Nullable
    public static VariantId current() {
        return CURRENT.get();
    }

    private VariantRenderContext() {}
}
