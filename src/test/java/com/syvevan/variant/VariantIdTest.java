/*
 * Checks VariantId's text forms. parse splits at the first colon, so "a:b:c" gives namespace "a"
 * and path "b:c", and it refuses a bare name, which parseWithDefaultNamespace accepts by adding
 * the given namespace. Texture roots put the namespace and path under a prefix. The codec is
 * stricter than parse: it refuses bare names, a second colon and upper-case letters.
 */
package com.syvevan.variant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.StringTag;

import org.junit.jupiter.api.Test;

/** Variant id text forms and texture roots. */
class VariantIdTest {
    @Test
    void parsesAndRoots() {
        VariantId brass = VariantId.parse("syvevan:brass");
        assertEquals(new VariantId("syvevan", "brass"), brass);
        assertEquals(new VariantId("a", "b:c"), VariantId.parse("a:b:c"));
        assertThrows(IllegalArgumentException.class, () -> VariantId.parse("brass"));
        assertEquals(new VariantId("mypack", "oak"), VariantId.parseWithDefaultNamespace("oak", "mypack"));
        assertEquals(new VariantId("minecraft", "oak"), VariantId.parseWithDefaultNamespace("minecraft:oak", "mypack"));
        assertEquals("syvevan_variant/syvevan/brass", brass.textureRoot());
        assertEquals("syvevan_variant_byblock/syvevan/brass", brass.byBlockTextureRoot());
    }

    @Test
    void codecRefusesBareNamesAndBadCharacters() {
        assertEquals(new VariantId("syvevan", "brass"), VariantId.CODEC.parse(StringTag.valueOf("syvevan:brass")).getOrThrow());
        assertEquals(StringTag.valueOf("syvevan:brass"), VariantId.CODEC.encodeStart(new VariantId("syvevan", "brass")).getOrThrow());
        // "a:b:c" is accepted by parse above but refused here, so the codec checks more than the
        // split.
        for (String bad : new String[] {"brass", "a:b:c", "Syvevan:brass"}) {
            assertTrue(VariantId.CODEC.parse(StringTag.valueOf(bad)).isError(), bad);
        }
    }
}
