package com.syvevan.client.pack;

import com.syvevan.Syvevan;
import com.syvevan.SyvevanConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Client-only: discovers per-variant overrides under
 * {@code <game>/syvevan_variants/<variantName>/} and injects each as a TOP
 * position built-in {@link VariantFolderPack}. Per-block overrides live in the
 * per-variant {@code by_block/} subfolder and are resolved entirely inside each
 * pack — no separate per-block pack list is needed.
 *
 * <p>If the variants folder does not exist yet, it is created and seeded with
 * the bundled example variants.
 */
@EventBusSubscriber(modid = "syvevan", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class VariantPackLocator {

    /**
     * Allowed characters in a variant root-folder name, so the resulting variant
     * id is always a legal resource location.
     */
    private static final Pattern VALID_FOLDER_NAME =
            Pattern.compile("[a-z0-9_.\\-]+");

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Variant packs are client resources only; data-pack discovery is left untouched.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        // This source runs each time the pack repository scans its sources, so the folder check,
        // seeding and discovery reflect the disk at that moment.
        event.addRepositorySource(packConsumer -> {
            Path variantsDir = FMLPaths.GAMEDIR.get().resolve("syvevan_variants");
            // On first run there is no syvevan_variants/ folder. Create it and
            // seed the bundled `brass` and `rainbow` example variants, copied from
            // assets/syvevan/syvevan_seed/ in the jar.
            boolean seeded = false;
            // Seeding happens only when the folder is absent. Deleting the examples from an
            // existing folder does not bring them back.
            if (!Files.exists(variantsDir)) {
                try {
                    Files.createDirectories(variantsDir);
                    // If a copy fails partway, files already written stay and seeded remains
                    // false. On the next scan the folder exists, so no reseed is attempted.
                    seedExamples(variantsDir);
                    seeded = true;
                    Syvevan.LOGGER.info(
                            "syvevan: created syvevan_variants/ and seeded brass + rainbow examples");
                } catch (IOException e) {
                    Syvevan.LOGGER.warn(
                            "syvevan: failed to create/seed syvevan_variants/", e);
                }
            }
            String variantNs;
            try {
                // Fall back to the default namespace rather than failing the
                // whole pack-find step if the config can't be read.
                variantNs = SyvevanConfig.defaultNamespace();
            } catch (Exception e) {
                Syvevan.LOGGER.warn("syvevan: defaultNamespace config not yet readable at "
                        + "loadPacks time; falling back to 'syvevan'", e);
                variantNs = "syvevan";
            }

            // This also covers a failed create above and a plain file that happens to be named
            // syvevan_variants.
            if (!Files.isDirectory(variantsDir)) {
                Syvevan.LOGGER.warn("syvevan: syvevan_variants/ is not a directory — skipping");
                return;
            }

            List<String> loadedNames = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(variantsDir)) {
                for (Path entry : ds) {
                    if (!Files.isDirectory(entry)) continue;
                    String folderName = entry.getFileName().toString();
                    // Uppercase letters, spaces and other characters are rejected, so the folder
                    // name can be used directly as a resource-location path.
                    if (!VALID_FOLDER_NAME.matcher(folderName).matches()) {
                        Syvevan.LOGGER.warn(
                                "syvevan: variant folder '{}' has an invalid name (allowed: [a-z0-9_.-]+); skipping",
                                folderName);
                        continue;
                    }

                    // For example, namespace "syvevan" and folder "brass" give variant id
                    // "syvevan:brass" and pack id "syvevan_variant/syvevan:brass".
                    String variantId = variantNs + ":" + folderName;
                    String packId = "syvevan_variant/" + variantId;

                    PackLocationInfo locationInfo = new PackLocationInfo(
                            packId,
                            Component.literal("Syvevan variant: " + variantId),
                            PackSource.BUILT_IN,
                            Optional.empty()
                    );

                    // The supplier captures the folder, its name and this final copy of the
                    // namespace. Each open builds a new VariantFolderPack from them, so no pack
                    // instance is shared between opens.
                    String fVarNs = variantNs;

                    Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
                        @Override
                        public PackResources openPrimary(PackLocationInfo loc) {
                            return new VariantFolderPack(loc, entry, fVarNs, folderName);
                        }

                        @Override
                        public PackResources openFull(PackLocationInfo loc, Pack.Metadata meta) {
                            // The full open ignores the metadata argument and returns the same
                            // pack as the primary open.
                            return openPrimary(loc);
                        }
                    };

                    // The pack is required, defaults to the top position and can be moved.
                    // Together with isHidden() it is always applied above other resource packs. A
                    // null result means the generated metadata could not be read, and that folder
                    // is skipped.
                    Pack pack = Pack.readMetaAndCreate(
                            locationInfo,
                            supplier,
                            PackType.CLIENT_RESOURCES,
                            new PackSelectionConfig(true, Pack.Position.TOP, false)
                    );
                    if (pack != null) {
                        packConsumer.accept(pack);
                        loadedNames.add(variantId);
                        // This log line is informational only: every pack serves its by_block/
                        // tree whether or not this check finds it.
                        if (Files.isDirectory(entry.resolve("by_block"))) {
                            Syvevan.LOGGER.info(
                                    "syvevan: variant {}: per-block (by_block) overrides present",
                                    variantId);
                        }
                    } else {
                        Syvevan.LOGGER.warn(
                                "syvevan: failed to read metadata for variant folder '{}'; skipping",
                                folderName);
                    }
                }
            } catch (IOException e) {
                Syvevan.LOGGER.warn("syvevan: error listing syvevan_variants/", e);
            }

            if (!loadedNames.isEmpty()) {
                Syvevan.LOGGER.info("syvevan: loaded {} variant folder(s): {}",
                        loadedNames.size(), loadedNames);
            } else if (!seeded) {
                Syvevan.LOGGER.info("syvevan: no variant folders found in syvevan_variants/");
            }
        });
    }

    /** A seed file: jar-classpath resource -> destination path relative to {@code syvevan_variants/}. */
    private record SeedFile(String jarResource, String destRelative) {}

    /**
     * Example variants copied into a freshly-created {@code syvevan_variants/}:
     * <ul>
     *   <li>{@code brass} — generic overrides of the barrel textures under
     *       {@code assets/minecraft/textures/block/};</li>
     *   <li>{@code rainbow} — per-block overrides of each furnace face under
     *       {@code by_block/minecraft/furnace/}.</li>
     * </ul>
     */
    private static final List<SeedFile> SEED_FILES = List.of(
            // --- brass: generic overrides; the second argument is the path inside syvevan_variants/.
            seed("brass/minecraft/block/barrel_side.png",     "brass/assets/minecraft/textures/block/barrel_side.png"),
            seed("brass/minecraft/block/barrel_top.png",      "brass/assets/minecraft/textures/block/barrel_top.png"),
            seed("brass/minecraft/block/barrel_bottom.png",   "brass/assets/minecraft/textures/block/barrel_bottom.png"),
            seed("brass/minecraft/block/barrel_top_open.png", "brass/assets/minecraft/textures/block/barrel_top_open.png"),
            // --- rainbow: per-block overrides under by_block/<orig_ns>/<block_path>/<face>.png ---
            seed("rainbow/by_block/minecraft/furnace/top.png",       "rainbow/by_block/minecraft/furnace/top.png"),
            seed("rainbow/by_block/minecraft/furnace/bottom.png",    "rainbow/by_block/minecraft/furnace/bottom.png"),
            seed("rainbow/by_block/minecraft/furnace/front.png",     "rainbow/by_block/minecraft/furnace/front.png"),
            seed("rainbow/by_block/minecraft/furnace/back.png",      "rainbow/by_block/minecraft/furnace/back.png"),
            seed("rainbow/by_block/minecraft/furnace/left.png",      "rainbow/by_block/minecraft/furnace/left.png"),
            seed("rainbow/by_block/minecraft/furnace/right.png",     "rainbow/by_block/minecraft/furnace/right.png")
    );

    private static SeedFile seed(String underSeedRoot, String destRelative) {
        // The leading '/' makes getResourceAsStream resolve from the classpath root rather than
        // relative to the Syvevan class's package. For example,
        // "brass/minecraft/block/barrel_top.png" becomes
        // "/assets/syvevan/syvevan_seed/brass/minecraft/block/barrel_top.png".
        return new SeedFile("/assets/syvevan/syvevan_seed/" + underSeedRoot, destRelative);
    }

    /**
     * Copies the seed files from the jar into the variants folder. Missing seed
     * resources are logged and skipped.
     */
    private static void seedExamples(Path variantsDir) throws IOException {
        for (SeedFile seedFile : SEED_FILES) {
            try (InputStream in = Syvevan.class.getResourceAsStream(seedFile.jarResource())) {
                // A missing seed resource is logged and skipped, so the remaining examples are
                // still copied.
                if (in == null) {
                    Syvevan.LOGGER.warn("syvevan: seed resource not found: {}", seedFile.jarResource());
                    continue;
                }
                Path dest = variantsDir;
                // Resolving one segment at a time builds the destination with the platform's own
                // separator.
                for (String segment : seedFile.destRelative().split("/")) {
                    dest = dest.resolve(segment);
                }
                // Every destRelative has at least two segments, so the parent is always a
                // directory below variantsDir.
                Files.createDirectories(dest.getParent());
                // With no copy options, Files.copy throws if the target exists. Seeding only runs
                // into a folder that was just created.
                Files.copy(in, dest);
            }
        }
    }

    private VariantPackLocator() {}
}
