/*
 * Checks the common config in three stages. First the defaults with no file present. Then the
 * values read back after writing config/syvevan-common.toml and calling loadConfigs. Last, that a
 * namespace breaking the resource namespace rules falls back to "syvevan".
 */
package com.syvevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The common config read from config/syvevan-common.toml, with the namespace fallback. */
class SyvevanConfigTest {
    @Test
    void readsTheFileAndFallsBackOnAnInvalidNamespace(@TempDir Path game) throws Exception {
        ModLoader loader = ModLoader.load(game, Dist.DEDICATED_SERVER);
        assertEquals("syvevan", SyvevanConfig.defaultNamespace());
        assertTrue(SyvevanConfig.jeiShowVariantEntries());
        assertFalse(SyvevanConfig.jeiGroupVariantsByMod());

        Path file = game.resolve("config/syvevan-common.toml");
        Files.createDirectories(file.getParent());
        // Only two keys are written; jeiShowVariantEntries is absent from the file.
        Files.writeString(file, "defaultNamespace = \"packs.v2\"\njeiGroupVariantsByMod = true\n");
        loader.loadConfigs();
        assertEquals("packs.v2", SyvevanConfig.defaultNamespace());
        assertTrue(SyvevanConfig.jeiGroupVariantsByMod());

        // "MyMod" has capitals and "my mod" a space, while "packs.v2" passes because dots are
        // allowed. Each value is also the assertion message.
        for (String invalid : new String[] {"MyMod", "my mod"}) {
            Files.writeString(file, "defaultNamespace = \"" + invalid + "\"\n");
            loader.loadConfigs();
            assertEquals("syvevan", SyvevanConfig.defaultNamespace(), invalid);
        }
    }
}
