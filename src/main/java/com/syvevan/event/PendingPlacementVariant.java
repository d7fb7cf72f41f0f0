package com.syvevan.event;

import com.syvevan.variant.VariantId;

import org.jetbrains.annotations.Nullable;

/**
 * Thread-local handoff of a variant to the placement handler, used when the
 * placing item stack itself carries no variant.
 */
public final class PendingPlacementVariant {
    /**
     * Each thread sees only the value it set, so a pending variant set on one thread never leaks
     * into placements on another.
     */
    private static final ThreadLocal<VariantId> PENDING = new ThreadLocal<>();

    private PendingPlacementVariant() {
    }

    /**
     * Swaps the current pending variant (or clears it if {@code v} is null).
     * @return the pending variant that was replaced, or null - lets callers
     *     restore a prior value if needed.
     */
    public static @Nullable VariantId swap(@Nullable VariantId v) {
        VariantId prev = PENDING.get();
        // A null argument removes the thread's entry rather than storing null.
        if (v == null) PENDING.remove();
        else PENDING.set(v);
        return prev;
    }

    /** Returns the pending variant without clearing, or null. */
    public static @Nullable VariantId current() {
        // Reading leaves the value in place. It stays pending until the caller swaps it out or
        // restores the previous value.
        return PENDING.get();
    }
}
