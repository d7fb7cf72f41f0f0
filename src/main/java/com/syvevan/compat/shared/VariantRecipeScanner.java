package com.syvevan.compat.shared;

import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Scans the current {@link RecipeManager} for variant-carrying recipe results.
 *
 * <p>Shared by the compat plugins so the recipe walker lives in one place.
 */
public final class VariantRecipeScanner {
    private VariantRecipeScanner() {
    }

    /**
     * A recipe output whose stack carries {@link SyvevanComponents#VARIANT}.
     * One instance per UNIQUE (itemId, variantId) pair - duplicates from
     * multiple recipes producing the same variant are collapsed.
     */
    public record VariantStack(ResourceLocation itemId, VariantId variant, ItemStack example) {
    }

    /**
     * Returns the {@link VariantId} carried on a stack, or empty if the stack
     * is null, empty, or isn't stamped with a variant.
     */
    public static Optional<VariantId> variantOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        // A stack that lacks the component yields empty, because get returns null and ofNullable
        // maps it.
        return Optional.ofNullable(stack.get(SyvevanComponents.VARIANT.get()));
    }

    /** Builds the key used to collapse duplicate (item, variant) pairs. */
    public static String dedupeKey(ResourceLocation itemId, VariantId variant) {
        // For example, item "minecraft:stone" gives "minecraft:stone|" followed by the variant's
        // string form. The same pair always gives the same key.
        return itemId + "|" + variant;
    }

    /**
     * Walk all recipes and collect UNIQUE variant-carrying result stacks.
     * Recipes whose result lookup throws are skipped.
     *
     * @param recipes the recipe manager holding the current world's recipes
     * @param access  registry access used to resolve each recipe's result item
     */
    public static List<VariantStack> scan(RecipeManager recipes, RegistryAccess access) {
        List<VariantStack> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            ItemStack result;
            try {
                // The suppression has to sit on a declaration, which is why the deprecated call is
                // assigned to a local.
                @SuppressWarnings("deprecation")
                ItemStack r = holder.value().getResultItem(access);
                result = r;
            } catch (RuntimeException ignored) {
                // A recipe whose result cannot be computed is dropped without logging, and the
                // scan continues.
                continue;
            }
            Optional<VariantId> v = variantOf(result);
            if (v.isEmpty()) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(result.getItem());
            if (id == null) continue;
            String key = dedupeKey(id, v.get());
            // Set.add returns false for a key already seen. The first recipe in iteration order
            // supplies the example, and later duplicates are dropped.
            if (!seen.add(key)) continue;
            // Copied so callers can change the example without altering the stack the recipe
            // returned.
            out.add(new VariantStack(id, v.get(), result.copy()));
        }
        return out;
    }
}
