/*
 * GameTests for a variant id that lives as a data component on items and as an attachment on block
 * entities. They check that the component survives stack copies and save/parse, and that the
 * attachment survives block-entity NBT round trips. They also check that placing a variant item
 * stamps the new block entity and breaking a stamped block puts the variant back on its own drop
 * but not on its contents. The stamping entry points are called directly as well.
 * helper.assertTrue throws on failure, so each test stops at its first failed check and otherwise
 * ends with helper.succeed().
 */
package com.syvevan.test;

import com.syvevan.compat.shared.VariantRecipeScanner;
import com.syvevan.event.PlacementHandler;
import com.syvevan.event.VariantStamper;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are grouped under "syvevan"; with prefixing turned off, the template name "empty" is used
 * as written instead of being prefixed with the class name.
 */
@GameTestHolder("syvevan")
@PrefixGameTestTemplate(false)
public class SyvevanGameTests {

    /**
     * Checks that ItemStack.copy carries the component. The value is compared through its text, so
     * this also checks that parse("syvevan:brass") renders back to the same string.
     */
    @GameTest(template = "empty")
    public void variantComponentSurvivesCopy(GameTestHelper helper) {
        ItemStack stack = new ItemStack(Items.BARREL);
        stack.set(SyvevanComponents.VARIANT.get(), VariantId.parse("syvevan:brass"));

        ItemStack copy = stack.copy();

        VariantId v = copy.get(SyvevanComponents.VARIANT.get());
        helper.assertTrue(v != null, "variant component missing after copy");
        helper.assertTrue("syvevan:brass".equals(String.valueOf(v)),
                "variant value wrong after copy: " + v);

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void variantComponentSurvivesSaveLoad(GameTestHelper helper) {
        ItemStack stack = new ItemStack(Items.BARREL);
        stack.set(SyvevanComponents.VARIANT.get(), VariantId.parse("syvevan:brass"));

        var registries = helper.getLevel().registryAccess();
        // save writes the stack through the component's persistent codec using the level's
        // registry access, and parse reads it back; orElseThrow turns a failed parse into a test
        // failure.
        Tag saved = stack.save(registries);
        ItemStack loaded = ItemStack.parse(registries, saved).orElseThrow();

        VariantId v = loaded.get(SyvevanComponents.VARIANT.get());
        helper.assertTrue(v != null, "variant component missing after save/parse");
        helper.assertTrue("syvevan:brass".equals(String.valueOf(v)),
                "variant value wrong after save/parse: " + v);

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void variantAttachmentSurvivesBENbtRoundTrip(GameTestHelper helper) {
        var registries = helper.getLevel().registryAccess();
        BlockPos relPos = new BlockPos(0, 2, 0);
        helper.setBlock(relPos, Blocks.BARREL);
        // helper.setBlock takes a test-relative position but the level needs an absolute one,
        // hence absolutePos.
        BlockEntity be = helper.getLevel().getBlockEntity(helper.absolutePos(relPos));
        helper.assertTrue(be != null, "barrel BE should exist after setBlock");

        be.setData(SyvevanAttachments.VARIANT.get(), VariantId.parse("syvevan:brass"));

        // saveWithId includes the block-entity type id, which loadStatic reads to decide which
        // block entity to build before loading its data, attachments included.
        CompoundTag nbt = be.saveWithId(registries);
        BlockEntity loaded = BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), nbt, registries);
        helper.assertTrue(loaded != null, "BlockEntity.loadStatic should return a non-null BE");

        // getExistingData returns an Optional and never builds a default, which matters because
        // this attachment's default supplier throws.
        var variant = loaded.getExistingData(SyvevanAttachments.VARIANT);
        helper.assertTrue(variant.isPresent(), "syvevan:variant attachment missing after NBT round-trip");
        helper.assertTrue("syvevan:brass".equals(variant.get().toString()),
                "syvevan:variant value wrong after round-trip: " + variant.orElse(null));

        // A second, never-stamped barrel at x = 2 checks that the attachment is absent on a new
        // block entity, through both hasData and getExistingData.
        BlockPos relPos2 = new BlockPos(2, 2, 0);
        helper.setBlock(relPos2, Blocks.BARREL);
        BlockEntity fresh = helper.getLevel().getBlockEntity(helper.absolutePos(relPos2));
        helper.assertTrue(fresh != null, "second barrel BE should exist");
        helper.assertTrue(!fresh.hasData(SyvevanAttachments.VARIANT.get()),
                "fresh BE must NOT have syvevan:variant attachment");
        helper.assertTrue(fresh.getExistingData(SyvevanAttachments.VARIANT).isEmpty(),
                "fresh BE getExistingData must return empty Optional");

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void placedBlockGainsVariantFromItem(GameTestHelper helper) {
        // Glass at y = 0 is the surface the barrel is placed on, so the barrel lands one block up
        // at y = 1.
        BlockPos supportPos = new BlockPos(0, 0, 0);
        BlockPos barrelPos  = new BlockPos(0, 1, 0);

        helper.setBlock(supportPos, Blocks.GLASS);

        ItemStack stack = new ItemStack(Items.BARREL);
        stack.set(SyvevanComponents.VARIANT.get(), VariantId.parse("syvevan:brass"));

        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        // The stack is also put in the main hand so the player's held item is the same stack being
        // used.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);

        // Trace: placeAt steps from (0,-1,0) one block UP to (0,0,0), the glass, and uses the
        // stack on its top face, so the barrel goes into (0,1,0), which is barrelPos.
        helper.placeAt(player, stack, new BlockPos(0, -1, 0), Direction.UP);

        helper.assertBlockPresent(Blocks.BARREL, barrelPos);

        BlockEntity be = helper.getBlockEntity(barrelPos);
        var variant = be.getExistingData(SyvevanAttachments.VARIANT);
        helper.assertTrue(variant.isPresent(),
                "syvevan:variant attachment must be present on placed barrel BE");
        helper.assertTrue("syvevan:brass".equals(variant.get().toString()),
                "syvevan:variant value must be syvevan:brass, got: " + variant.orElse(null));

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void plainPlacedBlockGainsNoVariant(GameTestHelper helper) {
        BlockPos supportPos = new BlockPos(0, 0, 0);
        BlockPos barrelPos  = new BlockPos(0, 1, 0);

        helper.setBlock(supportPos, Blocks.GLASS);

        // Same setup as the previous test but the stack has no component, so this checks that
        // placement stamps nothing when the item carries no variant.
        ItemStack plainStack = new ItemStack(Items.BARREL);

        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        player.setItemInHand(InteractionHand.MAIN_HAND, plainStack);

        helper.placeAt(player, plainStack, new BlockPos(0, -1, 0), Direction.UP);

        helper.assertBlockPresent(Blocks.BARREL, barrelPos);

        BlockEntity be = helper.getBlockEntity(barrelPos);
        helper.assertTrue(be.getExistingData(SyvevanAttachments.VARIANT).isEmpty(),
                "plain barrel (no component) must NOT gain a syvevan:variant attachment");

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void variantStampedOntoBarrelDrop(GameTestHelper helper) {
        BlockPos relPos = new BlockPos(0, 1, 0);
        helper.setBlock(relPos, Blocks.BARREL);

        BlockEntity be = helper.getBlockEntity(relPos);
        // The attachment is set directly, standing in for a barrel that was stamped on placement,
        // so only the break-and-drop path is under test.
        be.setData(SyvevanAttachments.VARIANT.get(), VariantId.parse("syvevan:brass"));

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // destroyBlock with dropBlock true spawns the block's drops as item entities, with the
        // mock player passed as the breaking entity.
        helper.getLevel().destroyBlock(helper.absolutePos(relPos), true, player);

        var drops = helper.getEntities(EntityType.ITEM);
        helper.assertTrue(!drops.isEmpty(), "at least one ItemEntity drop must exist after breaking the barrel");

        // Drops are filtered to barrel items and exactly one is required, so a duplicated block
        // drop also fails.
        var barrelDrops = drops.stream()
                .filter(ie -> ie.getItem().is(Items.BARREL))
                .toList();
        helper.assertTrue(barrelDrops.size() == 1,
                "exactly one barrel ItemEntity drop must exist, found: " + barrelDrops.size());

        ItemStack droppedStack = barrelDrops.get(0).getItem();
        VariantId v = droppedStack.get(SyvevanComponents.VARIANT.get());
        helper.assertTrue(v != null,
                "syvevan:variant component must be present on the dropped barrel item");
        helper.assertTrue("syvevan:brass".equals(v.toString()),
                "syvevan:variant on dropped barrel must be syvevan:brass, got: " + v);

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void barrelContentsDropDoNotGetVariant(GameTestHelper helper) {
        BlockPos relPos = new BlockPos(0, 1, 0);
        helper.setBlock(relPos, Blocks.BARREL);

        BlockEntity be = helper.getBlockEntity(relPos);
        be.setData(SyvevanAttachments.VARIANT.get(), VariantId.parse("syvevan:brass"));

        // The cast holds because setting Blocks.BARREL creates a BarrelBlockEntity; slot 0 gets
        // stone so breaking ejects content as well as the block itself.
        BarrelBlockEntity barrelBE = (BarrelBlockEntity) be;
        barrelBE.setItem(0, new ItemStack(Items.STONE));

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        helper.getLevel().destroyBlock(helper.absolutePos(relPos), true, player);

        var drops = helper.getEntities(EntityType.ITEM);
        // At least two item entities are expected: one barrel drop and one stone content drop.
        helper.assertTrue(drops.size() >= 2,
                "expected at least 2 drops (barrel + stone content), found: " + drops.size());

        var barrelDrops = drops.stream()
                .filter(ie -> ie.getItem().is(Items.BARREL))
                .toList();
        helper.assertTrue(barrelDrops.size() == 1,
                "exactly one barrel drop must exist, found: " + barrelDrops.size());

        VariantId barrelVariant = barrelDrops.get(0).getItem().get(SyvevanComponents.VARIANT.get());
        helper.assertTrue(barrelVariant != null,
                "barrel drop must carry syvevan:variant component");
        helper.assertTrue("syvevan:brass".equals(barrelVariant.toString()),
                "barrel drop variant must be syvevan:brass, got: " + barrelVariant);

        // Every non-barrel drop is content here, and each must lack the component, so stamping
        // must reach only the block's own drop.
        var contentDrops = drops.stream()
                .filter(ie -> !ie.getItem().is(Items.BARREL))
                .toList();
        helper.assertTrue(!contentDrops.isEmpty(),
                "at least one content drop (stone) must exist");

        for (var contentDrop : contentDrops) {
            VariantId contentVariant = contentDrop.getItem().get(SyvevanComponents.VARIANT.get());
            helper.assertTrue(contentVariant == null,
                    "content drop (" + contentDrop.getItem().getItem() + ") must NOT have " +
                    "syvevan:variant, got: " + contentVariant);
        }

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void fullRoundTripPreservesVariant(GameTestHelper helper) {
        BlockPos supportPos = new BlockPos(0, 0, 0);
        BlockPos barrelPos  = new BlockPos(0, 1, 0);

        helper.setBlock(supportPos, Blocks.GLASS);

        ItemStack stack = new ItemStack(Items.BARREL);
        stack.set(SyvevanComponents.VARIANT.get(), VariantId.parse("syvevan:emerald"));

        // A survival player both places and later breaks the barrel.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        helper.placeAt(player, stack, new BlockPos(0, -1, 0), Direction.UP);

        helper.assertBlockPresent(Blocks.BARREL, barrelPos);

        // Midpoint check: the placed BE already carries the variant
        BlockEntity be = helper.getBlockEntity(barrelPos);
        var midVariant = be.getExistingData(SyvevanAttachments.VARIANT);
        helper.assertTrue(midVariant.isPresent(),
                "syvevan:variant attachment must be present on placed barrel BE (midpoint check)");
        helper.assertTrue("syvevan:emerald".equals(midVariant.get().toString()),
                "syvevan:variant on placed BE must be syvevan:emerald, got: " + midVariant.orElse(null));

        helper.getLevel().destroyBlock(helper.absolutePos(barrelPos), true, player);

        var drops = helper.getEntities(EntityType.ITEM);
        // The size check of exactly one also covers the case of no drops at all.
        var barrelDrops = drops.stream().filter(ie -> ie.getItem().is(Items.BARREL)).toList();
        helper.assertTrue(barrelDrops.size() == 1,
                "exactly one barrel ItemEntity drop must exist after break, found: " + barrelDrops.size());

        ItemStack droppedStack = barrelDrops.get(0).getItem();
        VariantId v = droppedStack.get(SyvevanComponents.VARIANT.get());
        helper.assertTrue(v != null,
                "syvevan:variant component must be present on the dropped barrel item (round-trip closed)");
        helper.assertTrue("syvevan:emerald".equals(v.toString()),
                "syvevan:variant on dropped barrel must be syvevan:emerald, got: " + v);

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void barrelItemInsideBarrelDoesNotGetStamped(GameTestHelper helper) {
        BlockPos relPos = new BlockPos(0, 1, 0);
        helper.setBlock(relPos, Blocks.BARREL);

        BlockEntity be = helper.getBlockEntity(relPos);
        be.setData(SyvevanAttachments.VARIANT.get(), VariantId.parse("syvevan:brass"));

        BarrelBlockEntity barrelBE = (BarrelBlockEntity) be;
        // A plain barrel item stored as content of the stamped barrel
        barrelBE.setItem(0, new ItemStack(Items.BARREL));

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        helper.getLevel().destroyBlock(helper.absolutePos(relPos), true, player);

        // Only barrel drops are counted: the outer block's own drop plus the content barrel.
        var drops = helper.getEntities(EntityType.ITEM);
        var barrelDrops = drops.stream().filter(ie -> ie.getItem().is(Items.BARREL)).toList();
        // Two barrel drops are expected: the outer block's drop and the ejected content.
        helper.assertTrue(barrelDrops.size() == 2,
                "exactly two barrel ItemEntity drops must exist (outer block drop + content barrel), found: " + barrelDrops.size());

        // Exactly one barrel drop must carry syvevan:variant — the outer block's own drop.
        // The content barrel (plain barrel) ejected via onRemove MUST NOT be stamped.
        long stampedCount = barrelDrops.stream()
                .filter(ie -> ie.getItem().get(SyvevanComponents.VARIANT.get()) != null)
                .count();
        helper.assertTrue(stampedCount == 1,
                "exactly ONE barrel drop must carry syvevan:variant (the outer block's own drop), " +
                "found stamped: " + stampedCount);

        // Counting both groups pins the split to 1 stamped and 1 unstamped; stamping every barrel
        // drop would give 2 and 0 and fail both checks.
        long unstampedCount = barrelDrops.stream()
                .filter(ie -> ie.getItem().get(SyvevanComponents.VARIANT.get()) == null)
                .count();
        helper.assertTrue(unstampedCount == 1,
                "exactly ONE barrel drop must carry NO syvevan:variant (the content barrel ejected via onRemove), " +
                "found unstamped: " + unstampedCount);

        helper.succeed();
    }

    @GameTest(template = "empty")
    public void variantOfReadsResultComponent(GameTestHelper helper) {
        ItemStack plain = new ItemStack(Items.BARREL);
        // variantOf returns an empty Optional for a stack without the component and the stored id
        // when it is present.
        helper.assertTrue(VariantRecipeScanner.variantOf(plain).isEmpty(),
                "plain stack should have no variant");

        ItemStack skinned = new ItemStack(Items.BARREL);
        skinned.set(SyvevanComponents.VARIANT.get(), VariantId.parse("syvevan:brass"));
        Optional<VariantId> v = VariantRecipeScanner.variantOf(skinned);
        helper.assertTrue(v.isPresent(), "skinned stack should report a variant");
        helper.assertTrue("syvevan:brass".equals(String.valueOf(v.get())),
                "wrong variant: " + v.orElse(null));

        helper.succeed();
    }

    /**
     * Stamps Create's two-tall {@code create:andesite_door} through the two-half entry point and
     * asserts that the lower half carries the variant while the upper half has no block entity.
     * The test passes without checks when Create is not installed.
     */
    @GameTest(template = "empty")
    public void doorHalfStamping(GameTestHelper helper) {
        // Skip (vacuously pass) if Create isn't installed.
        Block door = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:andesite_door"));
        if (door == Blocks.AIR) {
            helper.succeed();
            return;
        }

        BlockPos lower = new BlockPos(1, 1, 1);
        BlockPos upper = lower.above();
        // Both halves are set explicitly, each with its DOUBLE_BLOCK_HALF value, since setBlock
        // places only the single state it is given.
        helper.setBlock(lower, door.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        helper.setBlock(upper, door.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        VariantId v = VariantId.parse("syvevan:brass");
        // The stamp is requested at the lower half's absolute position, and the lower block entity
        // is then checked for the exact id.
        VariantStamper.stampWithOtherHalf(helper.getLevel(), helper.absolutePos(lower), v);

        BlockEntity lowerBe = helper.getLevel().getBlockEntity(helper.absolutePos(lower));
        helper.assertTrue(lowerBe != null && v.equals(lowerBe.getExistingData(SyvevanAttachments.VARIANT).orElse(null)),
                "lower half must carry the variant");

        // The upper half is expected to have no block entity.
        helper.assertTrue(helper.getLevel().getBlockEntity(helper.absolutePos(upper)) == null,
                "Create's sliding door upper half is expected to have no block entity (see this test's javadoc) \u2014 "
                        + "a non-null BE here means this test's premise is stale and it should be revisited to assert the "
                        + "variant was actually stamped");
        helper.succeed();
    }

    /**
     * A multi-place event must stamp every snapshot's block. The event is fired directly, with a
     * variant-carrying stack in the player's hand so the stamper has a variant to apply.
     */
    @GameTest(template = "empty")
    public void multiPlaceEventStampsAllSnapshots(GameTestHelper helper) {
        // Two stacked barrels.
        BlockPos first = new BlockPos(1, 1, 1);
        BlockPos second = first.above();
        // Both barrels already exist before the event is built, so each snapshot captures a barrel
        // with a block entity for the handler to stamp.
        helper.setBlock(first, Blocks.BARREL.defaultBlockState());
        helper.setBlock(second, Blocks.BARREL.defaultBlockState());

        VariantId v = VariantId.parse("syvevan:brass");
        // A 16-count stack carrying the variant is put in the main hand, giving the handler a
        // variant to apply.
        ItemStack hand = new ItemStack(Items.BARREL, 16);
        hand.set(SyvevanComponents.VARIANT.get(), v);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, hand);

        var level = helper.getLevel();
        var dim = level.dimension();
        List<BlockSnapshot> snapshots = List.of(
                BlockSnapshot.create(dim, level, helper.absolutePos(first)),
                BlockSnapshot.create(dim, level, helper.absolutePos(second)));
        // The event takes the snapshots, the placed-against state (air here) and the player. It is
        // passed straight to a new PlacementHandler rather than posted on an event bus.
        BlockEvent.EntityMultiPlaceEvent event = new BlockEvent.EntityMultiPlaceEvent(
                snapshots, Blocks.AIR.defaultBlockState(), player);

        new PlacementHandler().onBlockPlaced(event);

        // Each relative position is turned into an absolute one and must hold a block entity
        // carrying exactly v, so stamping only the first snapshot fails on the second.
        for (BlockPos rel : List.of(first, second)) {
            BlockEntity be = level.getBlockEntity(helper.absolutePos(rel));
            helper.assertTrue(be != null
                            && v.equals(be.getExistingData(SyvevanAttachments.VARIANT).orElse(null)),
                    "multi-place snapshot at " + rel + " must carry the variant");
        }
        helper.succeed();
    }
}
