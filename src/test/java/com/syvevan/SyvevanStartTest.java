/*
 * Boots a client in a temporary game folder and checks, in one pass, the mod's registrations, its
 * config default, its game-bus handlers and its mod-bus reload work. The game-bus part needs a
 * fixed order. The barrel is placed first so a block entity exists, then the placement event is
 * posted so the held brass item stamps it, then the drops event copies the stamp onto the dropped
 * item. The mod-bus part captures System.err during one reload and checks the seeded folder, the
 * stitch report and the wrapped barrel model.
 */
package com.syvevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevan.client.model.HostModels;
import com.syvevan.client.model.SyvevanModelWrapper;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.syvevan.variant.VariantId;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host constructs the mod on a client; its registries, config and listeners on both buses are in place. */
class SyvevanStartTest {
    @Test
    void startsOnAClient(@TempDir Path game) {
        ModLoader loader = ModLoader.load(game, Dist.CLIENT);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("syvevan", "variant");
        // One id, "syvevan:variant", names both the data component type and the attachment type,
        // each in its own registry.
        assertSame(SyvevanComponents.VARIANT.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(id));
        assertSame(SyvevanAttachments.VARIANT.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(id));
        assertEquals("syvevan", SyvevanConfig.defaultNamespace());

        // Game bus: PlacementHandler stamps a placed barrel, BreakHandler stamps its drop.
        VariantId brass = VariantId.parse("syvevan:brass");
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockSnapshot snapshot = BlockSnapshot.create(Level.OVERWORLD, level, pos);
        BlockState barrel = Blocks.BARREL.defaultBlockState();
        // The block must be set before the event, because both the placement check and the drops
        // event read the barrel's block entity at pos.
        level.setBlock(pos, barrel, 3);
        Player player = new Player(level, GameType.SURVIVAL);
        ItemStack stamped = new ItemStack(Items.BARREL);
        stamped.set(SyvevanComponents.VARIANT.get(), brass);
        player.setItemInHand(InteractionHand.MAIN_HAND, stamped);
        // The second argument is the state placed against, stone here; the variant can only come
        // from the stamped item in the main hand.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, Blocks.STONE.defaultBlockState(), player));
        assertEquals(brass, level.getBlockEntity(pos).getExistingData(SyvevanAttachments.VARIANT).orElseThrow());
        // List.of is unmodifiable, so it is copied into an ArrayList that listeners of the drops
        // event can edit.
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(level, 0, 64, 0, new ItemStack(Items.BARREL))));
        // The block entity passed here already carries the brass attachment, and the tool is
        // empty.
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, barrel, level.getBlockEntity(pos), drops, player, ItemStack.EMPTY));
        assertEquals(brass, drops.get(0).getItem().get(SyvevanComponents.VARIANT.get()));

        // Mod bus: the pack scan seeds the variants folder, the stitch is reported, the bake wraps the barrel model.
        PrintStream err = System.err;
        // The log is captured so the stitch report can be searched. System.err is restored in
        // finally so later output is not lost.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // The host bakes a single model, the default barrel state, with barrel_side on every
            // face.
            loader.reloadResources(Set.of(HostModels.mc("block/barrel_side")), atlas -> Map.of(HostModels.at(barrel),
                    SimpleBakedModel.cube(atlas, HostModels.mc("block/barrel_side"), HostModels.mc("block/barrel_side"), HostModels.mc("block/barrel_side"), ItemOverrides.EMPTY)));
        } finally {
            System.setErr(err);
        }
        assertTrue(Files.isDirectory(game.resolve("syvevan_variants/brass")));
        // The count 4 is brass's seeded barrel sprites: side, top, bottom and top_open.
        assertTrue(log.toString().contains("variant syvevan:brass: 4 texture(s) stitched"), log::toString);
        // The model manager now returns the mod's wrapper instead of the host's cube.
        assertInstanceOf(SyvevanModelWrapper.class, Minecraft.getInstance().getModelManager().getModel(HostModels.at(barrel)));
    }
}
