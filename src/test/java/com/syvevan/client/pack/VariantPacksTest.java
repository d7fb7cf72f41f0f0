/*
 * Tests the client-resources pack scan over the `syvevan_variants` game folder, using `scan`,
 * `read` and `list` as the host would. A first scan of a new game folder seeds the brass and
 * rainbow example folders, and later scans leave the folder as it is. Each valid folder becomes
 * one hidden, required, top-positioned pack. The pack serves two layers, generic textures and
 * per-block faces, together with their `.mcmeta` sidecars. Paths outside those rules are refused,
 * and the configured default namespace names both the pack ids and the served paths.
 */
package com.syvevan.client.pack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevan.client.LogCapture;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The variant folder packs found by the client-resources pack scan, and the path rules they serve by. */
class VariantPacksTest {
    /**
     * The two served roots, traced from the asserts: a folder's
     * `brass/assets/minecraft/textures/block/barrel_top.png` is served at VARIANT +
     * `syvevan/brass/minecraft/block/barrel_top.png`, and
     * `rainbow/by_block/minecraft/furnace/front.png` at BY_BLOCK +
     * `syvevan/rainbow/minecraft/furnace/front.png`.
     */
    private static final String VARIANT = "textures/syvevan_variant/", BY_BLOCK = "textures/syvevan_variant_byblock/";

    /** The host's pack scan of one pack type: the sources mods add on the mod bus, each asked for its packs. */
    static List<Pack> scan(ModLoader loader, PackType type) {
        // Sources are collected first, from every listener of the event, and only then asked for
        // packs, so the result holds the packs of all sources in registration order.
        List<RepositorySource> sources = new ArrayList<>();
        loader.modBus().post(new AddPackFindersEvent(type, sources::add));
        List<Pack> packs = new ArrayList<>();
        sources.forEach(s -> s.loadPacks(packs::add));
        return packs;
    }

    /**
     * Opens the resource in the `syvevan` namespace and reads it whole; try-with-resources closes
     * the stream.
     */
    static byte[] read(PackResources pack, String path) throws Exception {
        try (InputStream in = pack.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("syvevan", path)).get()) {
            return in.readAllBytes();
        }
    }

    /**
     * The TreeSet sorts and de-duplicates the listed paths, so results compare as sets whatever
     * order the pack lists them in.
     */
    static Set<String> list(PackResources pack, String prefix) {
        Set<String> out = new TreeSet<>();
        pack.listResources(PackType.CLIENT_RESOURCES, "syvevan", prefix, (id, io) -> out.add(id.getPath()));
        return out;
    }

    @Test
    void newGameFolderIsSeededAndServedOnce(@TempDir Path game) throws Exception {
        // The temporary game folder starts empty, so no `syvevan_variants` folder exists before
        // the first scan.
        ModLoader loader = ModLoader.load(game, Dist.CLIENT);
        // Variant packs are offered for client resources only; a data-pack scan finds none.
        assertTrue(scan(loader, PackType.SERVER_DATA).isEmpty());
        // This first client scan creates and seeds the folder as a side effect.
        List<Pack> packs = scan(loader, PackType.CLIENT_RESOURCES);

        Path variants = game.resolve("syvevan_variants");
        // Brass seeds the generic layer (four barrel textures), rainbow the by-block layer (six
        // furnace faces), so each example covers one layer.
        for (String s : new String[] {"side", "top", "bottom", "top_open"})
            assertTrue(Files.isRegularFile(variants.resolve("brass/assets/minecraft/textures/block/barrel_" + s + ".png")), s);
        for (String f : new String[] {"top", "bottom", "front", "back", "left", "right"})
            assertTrue(Files.isRegularFile(variants.resolve("rainbow/by_block/minecraft/furnace/" + f + ".png")), f);

        // A pack id is `syvevan_variant/` + namespace + `:` + folder name; sorted because scan
        // order is not asserted.
        assertEquals(List.of("syvevan_variant/syvevan:brass", "syvevan_variant/syvevan:rainbow"), packs.stream().map(Pack::getId).sorted().toList());
        for (Pack pack : packs) {
            // Every variant pack is hidden, required and placed on top, so it sits above other
            // resource packs without the player managing it.
            assertTrue(pack.isHidden() && pack.isRequired() && pack.getDefaultPosition() == Pack.Position.TOP, pack.getId());
        }
        Pack brass = packs.stream().filter(p -> p.getId().endsWith(":brass")).findFirst().orElseThrow();
        Pack rainbow = packs.stream().filter(p -> p.getId().endsWith(":rainbow")).findFirst().orElseThrow();
        try (PackResources b = brass.open(); PackResources r = rainbow.open()) {
            // The bytes served under the mapped path equal the file on disk, for one file of each
            // layer.
            assertArrayEquals(Files.readAllBytes(variants.resolve("brass/assets/minecraft/textures/block/barrel_top.png")),
                    read(b, VARIANT + "syvevan/brass/minecraft/block/barrel_top.png"));
            assertArrayEquals(Files.readAllBytes(variants.resolve("rainbow/by_block/minecraft/furnace/front.png")),
                    read(r, BY_BLOCK + "syvevan/rainbow/minecraft/furnace/front.png"));
        }

        // A second scan of the existing folder does not seed again: a removed example stays removed.
        Files.delete(variants.resolve("brass/assets/minecraft/textures/block/barrel_top.png"));
        // The capture records the log of the repeat scan, so the assert below can check that no
        // seeding ran.
        String log = LogCapture.during(() -> scan(loader, PackType.CLIENT_RESOURCES));
        assertFalse(Files.exists(variants.resolve("brass/assets/minecraft/textures/block/barrel_top.png")));
        // No log line mentions seeding, which confirms the folder was not seeded again.
        assertFalse(log.contains("seeded"), log);
    }

    @Test
    void userFolderServesBothLayersWithSidecarsAndRefusesTheRest(@TempDir Path game) throws Exception {
        // The file names below cover each case: valid textures and sidecars in both layers, a
        // by-block file with a non-face name, a by-block file with no block folder, `pack.png`,
        // one file that climbs out of `oak` and one in a sibling folder whose name has a space.
        Path oak = game.resolve("syvevan_variants/oak");
        for (String f : new String[] {"assets/minecraft/textures/block/stone.png", "assets/minecraft/textures/block/stone.png.mcmeta",
                "by_block/minecraft/chest/front.png", "by_block/minecraft/chest/front.png.mcmeta", "by_block/minecraft/chest/sidewall.png",
                "by_block/minecraft/top.png", "pack.png", "../secret.png", "../Bad Name/assets/minecraft/textures/block/stone.png"}) {
            Files.createDirectories(oak.resolve(f).getParent());
            // Each file holds its own relative path as text, so a read shows exactly which file
            // was served.
            Files.writeString(oak.resolve(f), f);
        }
        // The loader starts after the folder already exists, so no example seeding happens
        // (checked below by the missing brass folder).
        ModLoader loader = ModLoader.load(game, Dist.CLIENT);
        List<Pack> packs = new ArrayList<>();
        String log = LogCapture.during(() -> packs.addAll(scan(loader, PackType.CLIENT_RESOURCES)));
        // Only `oak` becomes a pack: `Bad Name` is skipped with a logged reason, and `secret.png`
        // is a loose file, not a folder.
        assertEquals(List.of("syvevan_variant/syvevan:oak"), packs.stream().map(Pack::getId).toList());
        assertTrue(log.contains("variant folder 'Bad Name' has an invalid name"), log);
        assertFalse(Files.exists(game.resolve("syvevan_variants/brass")));

        try (PackResources pack = packs.get(0).open()) {
            String generic = VARIANT + "syvevan/oak/minecraft/block/stone.png", face = BY_BLOCK + "syvevan/oak/minecraft/chest/front.png";
            // Each layer lists only its texture and sidecar, and `pack.png` appears in neither
            // listing.
            assertEquals(Set.of(generic, generic + ".mcmeta"), list(pack, "textures/syvevan_variant"));
            assertEquals(Set.of(face, face + ".mcmeta"), list(pack, "textures/syvevan_variant_byblock"));
            // The sidecar content names the file beside the texture, showing that `.mcmeta` is
            // served from the same folder path with the suffix added.
            assertEquals("assets/minecraft/textures/block/stone.png.mcmeta", new String(read(pack, generic + ".mcmeta")));
            assertEquals("by_block/minecraft/chest/front.png.mcmeta", new String(read(pack, face + ".mcmeta")));
            // Refused although the files exist: a non-face name, a block path without a face folder, and traversal out of the folder.
            for (String refused : new String[] {BY_BLOCK + "syvevan/oak/minecraft/chest/sidewall.png", BY_BLOCK + "syvevan/oak/minecraft/top.png",
                    VARIANT + "syvevan/oak/minecraft/../../../../secret.png", VARIANT + "syvevan/brass/minecraft/block/stone.png"}) {
                // `getResource` returns null for each path, including another variant's path asked
                // of oak's pack.
                assertNull(pack.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("syvevan", refused)), refused);
            }
        }
    }

    @Test
    void configuredDefaultNamespaceNamesTheVariants(@TempDir Path game) throws Exception {
        Files.createDirectories(game.resolve("config"));
        // The common config sets `defaultNamespace`, which replaces `syvevan` as the variant
        // namespace.
        Files.writeString(game.resolve("config/syvevan-common.toml"), "defaultNamespace = \"mypack\"\n");
        List<Pack> packs = scan(ModLoader.load(game, Dist.CLIENT), PackType.CLIENT_RESOURCES);
        // The configured namespace appears in the pack ids.
        assertEquals(List.of("syvevan_variant/mypack:brass", "syvevan_variant/mypack:rainbow"), packs.stream().map(Pack::getId).sorted().toList());
        try (PackResources brass = packs.stream().filter(p -> p.getId().endsWith(":brass")).findFirst().orElseThrow().open()) {
            // The configured namespace also heads the served paths: brass's four barrel textures
            // sit under VARIANT + `mypack/brass`.
            assertEquals(4, list(brass, VARIANT + "mypack/brass").size());
        }
    }
}
