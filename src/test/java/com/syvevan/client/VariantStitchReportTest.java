/*
 * Reloads with one host sprite and no models, then lists the block-atlas sprites in the "syvevan"
 * namespace. It expects four brass barrel sprites under syvevan_variant/ and six rainbow furnace
 * faces under syvevan_variant_byblock/, and checks that the host sprite survives. The log must
 * report brass but not rainbow.
 */
package com.syvevan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The variant textures reach the block atlas through the mod's atlas source file, and each stitch is reported. */
class VariantStitchReportTest {
    @Test
    void seededVariantsAreStitchedAndReported(@TempDir Path game) throws Exception {
        ModLoader loader = ModLoader.load(game, Dist.CLIENT);
        ResourceLocation hostSprite = ResourceLocation.withDefaultNamespace("block/barrel_top");
        // An empty model map means only the stitch is tested.
        String log = LogCapture.during(() -> loader.reloadResources(Set.of(hostSprite), atlas -> Map.of()));

        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS);
        Set<String> variantSprites = new TreeSet<>();
        // Both sides are TreeSets, so the comparison ignores order and a failure prints sorted
        // paths.
        atlas.getTextures().keySet().stream().filter(id -> id.getNamespace().equals("syvevan")).forEach(id -> variantSprites.add(id.getPath()));
        Set<String> expected = new TreeSet<>();
        // Each path reads prefix, variant namespace, variant name, host namespace and host texture
        // path.
        for (String s : new String[] {"side", "top", "bottom", "top_open"}) expected.add("syvevan_variant/syvevan/brass/minecraft/block/barrel_" + s);
        for (String f : new String[] {"top", "bottom", "front", "back", "left", "right"}) expected.add("syvevan_variant_byblock/syvevan/rainbow/minecraft/furnace/" + f);
        assertEquals(expected, variantSprites);
        assertTrue(atlas.getTextures().containsKey(hostSprite));

        assertTrue(log.contains("syvevan: variant syvevan:brass: 4 texture(s) stitched"), log);
        // The report counts the generic syvevan_variant/ sprites only; rainbow has per-block ones alone.
        assertFalse(log.matches("(?s).*variant syvevan:rainbow: \\d+ texture.*"), log);
    }
}
