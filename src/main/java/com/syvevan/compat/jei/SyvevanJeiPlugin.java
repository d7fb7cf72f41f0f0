package com.syvevan.compat.jei;

import com.syvevan.Syvevan;
import com.syvevan.SyvevanConfig;
import com.syvevan.compat.shared.VariantRecipeScanner;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * JEI integration: makes each pack variant a first-class, individually-recipeable
 * ingredient instead of collapsing onto its base item.
 *
 * <ul>
 *   <li>Registers a {@link IIngredientSubtypeInterpreter} per variant-carrying item
 *       so JEI distinguishes stacks by their variant.</li>
 *   <li>When grouping by mod is on, {@link #registerExtraIngredients} adds one
 *       example stack per UNIQUE variant so they all appear in the ingredient list.</li>
 *   <li>When grouping by mod is off, {@link #onRuntimeAvailable} adds the same
 *       examples at runtime instead.</li>
 * </ul>
 *
 * <p>Nothing is registered when variant entries are disabled in the config.
 */
@JeiPlugin
public class SyvevanJeiPlugin implements IModPlugin {
    /**
     * Fixed id that JEI uses to tell this plugin apart from others.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("syvevan", "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // With variant entries off, no interpreter is registered, so stamped stacks collapse onto
        // their base item in JEI.
        if (!SyvevanConfig.jeiShowVariantEntries()) return;
        List<VariantRecipeScanner.VariantStack> seen = scanCurrent();
        Set<Item> registered = new HashSet<>();
        for (VariantRecipeScanner.VariantStack v : seen) {
            // The ids come from recipe results. An id the item registry does not know resolves to
            // AIR, which is skipped below, as is an item with several variants after its first.
            Item item = BuiltInRegistries.ITEM.get(v.itemId());
            if (item == Items.AIR || !registered.add(item)) continue;
            try {
                // An interpreter already registered for this item (e.g. by another
                // plugin) is logged and skipped rather than failing the plugin.
                registration.registerSubtypeInterpreter(item, VARIANT_SUBTYPE);
            } catch (RuntimeException e) {
                Syvevan.LOGGER.warn("syvevan/jei: subtype interpreter clash for {}", v.itemId(), e);
            }
        }
    }

    /**
     * Per-stack fingerprint JEI uses to track an individual variant.
     * Matches the variant id by string so two stacks of the same variant
     * collapse and different variants stay distinct.
     */
    private static final IIngredientSubtypeInterpreter<ItemStack> VARIANT_SUBTYPE =
        (stack, context) -> {
            VariantId v = stack.get(SyvevanComponents.VARIANT.get());
            // Stacks without a variant all return "", so the unstamped base item stays a single
            // entry. Each variant's string becomes its own subtype.
            return v == null ? "" : v.toString();
        };

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        if (!SyvevanConfig.jeiShowVariantEntries()) return;
        // This check and the opposite one in onRuntimeAvailable are complementary, so the examples
        // are added exactly once for either grouping setting.
        if (!SyvevanConfig.jeiGroupVariantsByMod()) return;
        List<VariantRecipeScanner.VariantStack> seen = scanCurrent();
        List<ItemStack> stacks = seen.stream().map(VariantRecipeScanner.VariantStack::example).toList();
        // No variant recipes means nothing to add. The call is skipped rather than handed an empty
        // list.
        if (stacks.isEmpty()) return;
        registration.addExtraIngredients(VanillaTypes.ITEM_STACK, stacks);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        if (!SyvevanConfig.jeiShowVariantEntries()) return;
        // With grouping by mod on, registerExtraIngredients has already added the examples. Adding
        // them again here would duplicate them.
        if (SyvevanConfig.jeiGroupVariantsByMod()) return;
        // Under flat grouping the example set is added at runtime instead of
        // through the extra-ingredient registration above.
        List<VariantRecipeScanner.VariantStack> seen = scanCurrent();
        List<ItemStack> stacks = seen.stream().map(VariantRecipeScanner.VariantStack::example).toList();
        if (stacks.isEmpty()) return;
        IIngredientManager manager = jeiRuntime.getIngredientManager();
        manager.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, stacks);
    }

    private static List<VariantRecipeScanner.VariantStack> scanCurrent() {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener conn = mc.getConnection();
        // Without a client connection (for example, before joining a world) no recipes are
        // available. An empty list means nothing gets registered.
        if (conn == null) return List.of();
        // Scans the recipes the client received from the server, resolving them with that
        // connection's registries.
        return VariantRecipeScanner.scan(conn.getRecipeManager(), conn.registryAccess());
    }
}
