/*
 * Tests the Sable integration, which wraps a baked model for a variant. Wrapped models are cached
 * per model and variant, and a client model bake clears that cache. The copier restores the saved
 * variant onto block entities, which are then resent to tracking players. Neither this integration
 * nor the Create one clears its cache on a client without its mod or on a dedicated server.
 */
package com.syvevan.compat.aeronautics;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevan.compat.create.CreateItemModelRetexture;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.variant.VariantId;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ModelEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Sable integration on a client with Sable, and neither integration without its mod or on a server. */
class SableTest {
    static final VariantId BRASS = VariantId.parse("syvevan:brass"), OAK = VariantId.parse("syvevan:oak");
    /**
     * An empty model to wrap; only instance identity is compared.
     */
    static final BakedModel MODEL = new SimpleBakedModel(List.of(), Map.of(), true, true, true, null, ItemOverrides.EMPTY);

    @Test
    void bakeClearsTheWrapCacheAndTheCopierRestampsFreshBlockEntities(@TempDir Path game) {
        // The extra argument loads the game with Sable present, so the integration registers.
        ModLoader loader = ModLoader.load(game, Dist.CLIENT, "sable");
        BakedModel wrapped = SableSingleBlockRetexture.wrap(MODEL, BRASS);
        // The same model and variant give the same cached wrapper, and a different variant gives a
        // different one.
        assertSame(wrapped, SableSingleBlockRetexture.wrap(MODEL, BRASS));
        assertNotSame(wrapped, SableSingleBlockRetexture.wrap(MODEL, OAK));
        // The reload bakes models, and the baking event empties the wrap cache.
        loader.reloadResources(Set.of(), atlas -> Map.of());
        assertNotSame(wrapped, SableSingleBlockRetexture.wrap(MODEL, BRASS));

        ServerLevel level = new ServerLevel();
        ServerPlayer tracking = new ServerPlayer(level, GameType.SURVIVAL);
        level.addFreshEntity(tracking);
        // `ship` is detached and carries the variant to copy; `fresh`, `own` and `none` are placed
        // at x 0, 1 and 2, and `barrel(null, 3)` stays detached.
        BlockEntity ship = barrel(null, 0), fresh = barrel(level, 0), own = barrel(level, 1), none = barrel(level, 2);
        ship.setData(SyvevanAttachments.VARIANT.get(), BRASS);
        own.setData(SyvevanAttachments.VARIANT.get(), OAK);
        // The saved tag carries the brass attachment.
        CompoundTag saved = ship.saveWithId(level.registryAccess());
        // `own` already holds OAK, and after the restore it still does (asserted below), so an
        // existing variant is kept.
        for (BlockEntity be : List.of(fresh, own, barrel(null, 3))) SableVariantCopier.restoreAndResync(be, saved);
        // An empty tag stamps nothing.
        SableVariantCopier.restoreAndResync(none, new CompoundTag());

        assertEquals(BRASS, SableSingleBlockRetexture.variantOf(fresh));
        assertEquals(OAK, SableSingleBlockRetexture.variantOf(own));
        assertNull(SableSingleBlockRetexture.variantOf(none));
        // Two block-update packets reach the tracking player; the detached barrel has no level to
        // send from.
        assertEquals(2, tracking.connection.sent.stream().filter(ClientboundBlockUpdatePacket.class::isInstance).count(), "block updates resent");
    }

    @Test
    void neitherIntegrationRegistersWithoutItsModOrOnAServer(@TempDir Path game) {
        // Both wrappers are made before any bake, so each cache holds these instances.
        BakedModel create = CreateItemModelRetexture.wrap(MODEL, BRASS), sable = SableSingleBlockRetexture.wrap(MODEL, BRASS);
        // A client bake without either mod loaded must leave both caches alone.
        ModLoader.load(game, Dist.CLIENT).reloadResources(Set.of(), atlas -> Map.of());
        // A server never bakes: the event is posted by hand.
        ModLoader.load(game, Dist.DEDICATED_SERVER, "create", "sable").modBus().post(new ModelEvent.BakingCompleted());
        // The same instances come back, so neither integration registered a cache-clearing
        // listener on either load.
        assertSame(create, CreateItemModelRetexture.wrap(MODEL, BRASS));
        assertSame(sable, SableSingleBlockRetexture.wrap(MODEL, BRASS));
    }

    /** A barrel block entity placed in {@code level}, or detached. */
    static BlockEntity barrel(ServerLevel level, int i) {
        // Barrels are spaced along x, one block apart, at a fixed height.
        BlockPos pos = new BlockPos(i, 64, 0);
        // A null level gives a detached block entity, built straight from its type.
        if (level == null) return BlockEntityType.BARREL.create(pos, Blocks.BARREL.defaultBlockState());
        // Flag 3 is the usual block-update-and-notify flag; the placed block entity is then read
        // back from the level.
        level.setBlock(pos, Blocks.BARREL.defaultBlockState(), 3);
        return level.getBlockEntity(pos);
    }
}
