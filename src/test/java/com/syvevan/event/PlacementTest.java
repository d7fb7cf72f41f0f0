/*
 * Tests the server-side placement and drop handling of variants. Placing a stamped block item from
 * either hand, or a plain one while PendingPlacementVariant holds a variant, records the variant
 * as the VARIANT attachment on the new block entity. Client levels and placements that no player
 * made record nothing. VariantStamper covers the other half of a two-tall block and sends block
 * updates only to players in range, and a broken block's own item drop gets the component. Every
 * test builds fresh levels; the pending variant is process-wide, so each test that swaps it
 * restores the previous value in a finally block.
 */
package com.syvevan.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Placing and breaking beyond the game tests: hands, the pending variant, who and where stamps, two-tall blocks, tracking players, stamped drops. */
class PlacementTest {
    static final VariantId BRASS = VariantId.parse("syvevan:brass");
    static final VariantId OAK = VariantId.parse("syvevan:oak");
    /**
     * Clicking the top face of the floor at y 63 places the block at AT, (0, 64, 0).
     */
    static final BlockPos FLOOR = new BlockPos(0, 63, 0);
    static final BlockPos AT = FLOOR.above();
    /**
     * Registered once per class and shared by the tests that need a two-tall block with a block
     * entity.
     */
    static Block tall;
    static Item tallItem;

    @BeforeAll
    static void load(@TempDir Path game) {
        ModLoader.load(game, Dist.DEDICATED_SERVER);
        // A block-entity block with the double-half property, so each half can hold its own
        // attachment.
        tall = Blocks.register("tall_cabinet", new BaseEntityBlock(() -> BlockEntityType.CHEST, BlockStateProperties.DOUBLE_BLOCK_HALF));
        tallItem = Items.register("tall_cabinet", new BlockItem(tall));
    }

    /**
     * Expects a block entity at pos; an empty result means that block entity carries no variant.
     */
    static Optional<VariantId> variantAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos).getExistingData(SyvevanAttachments.VARIANT);
    }

    static ItemStack stamped(Item item, VariantId v) {
        ItemStack stack = new ItemStack(item);
        stack.set(SyvevanComponents.VARIANT.get(), v);
        return stack;
    }

    /** The player uses what it holds in {@code hand} on top of the floor block. */
    static void place(Level level, Player player, InteractionHand hand) {
        // Resets the floor every time so the click always lands on a solid top face; flag 3
        // updates neighbours and sends the change to clients.
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        // Hits the centre of the floor's up face, so a block item places one block higher, at AT.
        player.getItemInHand(hand).useOn(new UseOnContext(player, hand, new BlockHitResult(Vec3.atCenterOf(FLOOR), Direction.UP, FLOOR, false)));
    }

    @Test
    void offHandThenPendingVariant() {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level, GameType.SURVIVAL);
        // A stick in the main hand places nothing, so the barrel and its variant can only come
        // from the off hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        player.setItemInHand(InteractionHand.OFF_HAND, stamped(Items.BARREL, BRASS));
        place(level, player, InteractionHand.OFF_HAND);
        assertEquals(Optional.of(BRASS), variantAt(level, AT));

        ServerLevel level2 = new ServerLevel();
        Player player2 = new Player(level2, GameType.SURVIVAL);
        player2.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BARREL));
        // swap returns the previous value; the finally block puts it back so OAK does not leak
        // into later tests if the placement fails.
        VariantId before = PendingPlacementVariant.swap(OAK);
        try {
            // The barrel in hand has no component, so any variant found afterwards comes from the
            // pending value.
            place(level2, player2, InteractionHand.MAIN_HAND);
        } finally {
            PendingPlacementVariant.swap(before);
        }
        assertEquals(Optional.of(OAK), variantAt(level2, AT));
    }

    @Test
    void nonPlayersAndClientsNeverStamp() {
        ServerLevel level = new ServerLevel();
        level.setBlock(AT, Blocks.BARREL.defaultBlockState(), 3);
        VariantId before = PendingPlacementVariant.swap(OAK);
        try {
            // The place event carries a null entity, so no player placed the block, and even the
            // pending OAK must not be stamped.
            NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(Level.OVERWORLD, level, AT), Blocks.STONE.defaultBlockState(), null));
            assertEquals(Optional.empty(), variantAt(level, AT));

            // Client level with a stamped item in hand: stamping is a server-only step.
            ClientLevel client = new ClientLevel();
            Player player = new Player(client, GameType.SURVIVAL);
            player.setItemInHand(InteractionHand.MAIN_HAND, stamped(Items.BARREL, BRASS));
            place(client, player, InteractionHand.MAIN_HAND);
            assertEquals(Optional.empty(), variantAt(client, AT));
        } finally {
            PendingPlacementVariant.swap(before);
        }
    }

    @Test
    void twoTallBlockStampsBothHalvesButNotAnotherNeighbour() {
        ServerLevel level = new ServerLevel();
        Player player = new Player(level, GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, stamped(tallItem, BRASS));
        place(level, player, InteractionHand.MAIN_HAND);
        // The upper half appears from the placement itself, one block above AT.
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(AT.above()).getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
        assertEquals(Optional.of(BRASS), variantAt(level, AT));
        assertEquals(Optional.of(BRASS), variantAt(level, AT.above()));

        // A lower half set by hand whose neighbour above is a barrel, not the matching upper half.
        BlockPos lower = new BlockPos(5, 64, 5);
        level.setBlock(lower, tall.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER), 3);
        level.setBlock(lower.above(), Blocks.BARREL.defaultBlockState(), 3);
        // Stamps the given position and its other half only when that neighbour really is the
        // matching half, so the barrel above stays unstamped.
        VariantStamper.stampWithOtherHalf(level, lower, OAK);
        assertEquals(Optional.of(OAK), variantAt(level, lower));
        assertEquals(Optional.empty(), variantAt(level, lower.above()));
    }

    @Test
    void trackingPlayersGetTheBlockUpdate() {
        ServerLevel level = new ServerLevel();
        ServerPlayer near = new ServerPlayer(level, GameType.SURVIVAL);
        ServerPlayer far = new ServerPlayer(level, GameType.SURVIVAL);
        // Placed 10,000 blocks away, well outside tracking range of AT.
        far.setPos(10_000, 64, 0);
        level.addFreshEntity(near);
        level.addFreshEntity(far);
        level.setBlock(AT, Blocks.BARREL.defaultBlockState(), 3);

        // Stamping alone must resend the unchanged block state so that tracking clients pick up
        // the new variant.
        VariantStamper.stamp(level, AT, BRASS);

        assertTrue(near.connection.sent.contains(new ClientboundBlockUpdatePacket(AT, level.getBlockState(AT))));
        assertTrue(far.connection.sent.isEmpty());
    }

    @Test
    void onlyTheBrokenBlocksOwnItemDropGetsTheVariant() {
        ServerLevel level = new ServerLevel();
        level.setBlock(AT, Blocks.BARREL.defaultBlockState(), 3);
        VariantStamper.stamp(level, AT, BRASS);
        List<ItemEntity> drops = new ArrayList<>();
        // Three drops: the broken block's own item, another block's item and a plain item, in that
        // order.
        for (Item item : List.of(Items.BARREL, Items.CHEST, Items.STICK)) drops.add(new ItemEntity(level, 0, 64, 0, new ItemStack(item)));

        // The event has a null breaker and an empty tool. The check below uses Arrays.asList
        // because List.of refuses the expected nulls.
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, AT, level.getBlockState(AT), level.getBlockEntity(AT), drops, null, ItemStack.EMPTY));

        // Another block's item and a plain item stay unstamped.
        assertEquals(Arrays.asList(BRASS, null, null), drops.stream().map(d -> d.getItem().get(SyvevanComponents.VARIANT.get())).toList());
    }
}
