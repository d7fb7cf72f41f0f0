/*
 * Tests the Jade plugin, which is registered once against a recording registration with JEI and
 * Jade loaded. `lookAt` places a block in a per-instance client level, stamps it when a variant is
 * given and returns an accessor for it. A stamped block entity shows its item with the variant
 * component as the icon and a `Variant: ...` tooltip line. Unstamped blocks keep the current icon
 * and get no line.
 */
package com.syvevan.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

class SyvevanJadePluginTest {
    @TempDir static Path game;
    /**
     * Shared by all tests, since the plugin registers only once.
     */
    static final IWailaClientRegistration.Recording jade = new IWailaClientRegistration.Recording();
    /**
     * A new level for each test instance, so placed blocks do not carry over between tests.
     */
    final Level level = new ClientLevel();

    @BeforeAll
    static void start() throws Exception {
        ModLoader.load(game, Dist.CLIENT, "jei", "jade");
        // The plugin carries Jade's plugin annotation and is built by its no-argument constructor,
        // which is the way Jade finds and creates plugins.
        assertNotNull(SyvevanJadePlugin.class.getAnnotation(WailaPlugin.class));
        SyvevanJadePlugin.class.getDeclaredConstructor().newInstance().registerClient(jade);
    }

    /** Places a block, stamping its block entity when a variant is given, and looks at it. */
    BlockAccessor lookAt(int x, Block block, String variant) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlock(pos, block.defaultBlockState(), 3);
        // Only stamps when a variant is given, which needs a block that has a block entity.
        if (variant != null) level.getBlockEntity(pos).setData(SyvevanAttachments.VARIANT, VariantId.parse(variant));
        return new BlockAccessor.Placed(level, pos);
    }

    static List<String> lines(BlockAccessor looking) {
        // The tooltip lines as plain strings.
        return jade.tooltip(looking).lines.stream().map(Component::getString).toList();
    }

    @Test
    void jadeShowsAStampedBarrelAsItsVariant() {
        // Two config keys are registered, both on by default.
        assertEquals(Map.of(VariantIconProvider.UID, true, VariantTooltipProvider.UID, true), jade.configs);
        // One icon provider and one component provider, each registered for the Block class.
        assertEquals(List.of(Block.class), List.copyOf(jade.icons.keySet()));
        assertEquals(List.of(Block.class), List.copyOf(jade.components.keySet()));

        BlockAccessor looking = lookAt(0, Blocks.BARREL, "syvevan:brass");
        // The icon Jade would show by default, built from the picked item.
        IElement current = IElementHelper.get().item(looking.getPickedResult());
        var icon = (IElementHelper.ItemElement) jade.icon(looking, current);
        assertSame(Items.BARREL, icon.stack().getItem());
        // The icon is a barrel stack carrying the variant, while the picked result itself stays
        // unstamped.
        assertEquals(VariantId.parse("syvevan:brass"), icon.stack().get(SyvevanComponents.VARIANT.get()));
        assertNull(looking.getPickedResult().get(SyvevanComponents.VARIANT.get()));
        // The path `brass` is shown as `Brass`.
        assertEquals(List.of("Variant: Brass"), lines(looking));
    }

    @Test
    void onlyStampedBlockEntitiesChange() {
        // The display name capitalises each word of the variant's path.
        assertEquals(List.of("Variant: Dark Oak"), lines(lookAt(0, Blocks.CHEST, "syvevan:dark_oak")));
        // An unstamped barrel and stone, which has no block entity, are both left as they are.
        for (BlockAccessor plain : List.of(lookAt(1, Blocks.BARREL, null), lookAt(2, Blocks.STONE, null))) {
            IElement current = IElementHelper.get().item(plain.getPickedResult());
            // The provider hands back the same icon element it was given.
            assertSame(current, jade.icon(plain, current));
            assertEquals(List.of(), lines(plain));
        }
    }
}
