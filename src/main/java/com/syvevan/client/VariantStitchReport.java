package com.syvevan.client;

import com.syvevan.Syvevan;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;

/**
 * Logs how many variant sprites landed in the block atlas after each stitch.
 */
@EventBusSubscriber(modid = Syvevan.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class VariantStitchReport {

    /**
     * Path prefix every variant sprite carries: {@code syvevan_variant/}. The
     * variant id's namespace and path follow it.
     */
    static final String VARIANT_PATH_PREFIX = "syvevan_variant/";

    /**
     * Groups sprite ids under {@code syvevan:syvevan_variant/} by their
     * variant id ({@code <ns>:<path>}) and counts them. Ids outside that
     * namespace and prefix, or without a sprite segment, are skipped.
     */
    public static Map<String, Integer> countByVariant(final Collection<ResourceLocation> spriteIds) {
        // For example, syvevan:syvevan_variant/minecraft/oak/barrel_top counts once under
        // "minecraft:oak". Two sprites of the same variant give that key a count of 2.
        Map<String, Integer> counts = new HashMap<>();
        for (ResourceLocation id : spriteIds) {
            if (!Syvevan.MOD_ID.equals(id.getNamespace())) continue;
            String path = id.getPath();
            if (!path.startsWith(VARIANT_PATH_PREFIX)) continue;
            String remainder = path.substring(VARIANT_PATH_PREFIX.length());
            // Two separators must be present: <vns>/<vpath>/<sprite>...
            int firstSlash = remainder.indexOf('/');
            if (firstSlash < 0) continue;
            int secondSlash = remainder.indexOf('/', firstSlash + 1);
            // Nothing after the second slash means there is no sprite name.
            if (secondSlash < 0 || secondSlash + 1 >= remainder.length()) continue;
            String vns = remainder.substring(0, firstSlash);
            // The variant path ends at the second slash. Anything after it belongs to the sprite
            // name.
            String vpath = remainder.substring(firstSlash + 1, secondSlash);
            String variantId = vns + ":" + vpath;
            counts.merge(variantId, 1, Integer::sum);
        }
        return counts;
    }

    @SubscribeEvent
    public static void onAtlasStitched(final TextureAtlasStitchedEvent event) {
        TextureAtlas atlas = event.getAtlas();
        // Every atlas fires this event. Only the block atlas is reported.
        if (!InventoryMenu.BLOCK_ATLAS.equals(atlas.location())) {
            return;
        }
        // The keys of getTextures are the sprite ids that were stitched.
        Map<String, Integer> report = countByVariant(atlas.getTextures().keySet());
        for (Map.Entry<String, Integer> entry : report.entrySet()) {
            Syvevan.LOGGER.info("syvevan: variant {}: {} texture(s) stitched", entry.getKey(), entry.getValue());
        }
    }

    private VariantStitchReport() {}
}
