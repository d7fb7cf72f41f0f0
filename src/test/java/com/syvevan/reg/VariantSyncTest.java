/*
 * Checks the variant on the network. An item's VARIANT component survives ItemStack's stream codec
 * and is written as its text. Setting the VARIANT attachment on a server block entity reaches the
 * client copy seen by a nearby player, marks that render section dirty and calls the extra
 * invalidator. With no client level the attachment still arrives but nothing is marked. The sync
 * tests must call serverWithClient first, because it sets the server field they use.
 */
package com.syvevan.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevan.client.VariantClientView;
import com.syvevan.variant.VariantId;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The item variant over the network and the block variant's sync: the variant travels as its text, and a synced block is re-rendered on the client. */
class VariantSyncTest {
    static final VariantId BRASS = VariantId.parse("syvevan:brass");
    /**
     * In section (0, 4, 0), since each block coordinate is shifted right by 4: 3 gives 0 and 64
     * gives 4.
     */
    static final BlockPos POS = new BlockPos(3, 64, 3);

    @BeforeAll
    static void load(@TempDir Path game) {
        ModLoader.load(game, Dist.CLIENT);
    }

    @Test
    void itemComponentCrossesTheNetworkAsText() {
        ItemStack stack = new ItemStack(Items.BARREL);
        stack.set(SyvevanComponents.VARIANT.get(), BRASS);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.BUILT_IN);
        ItemStack.STREAM_CODEC.encode(buf, stack);
        assertEquals(BRASS, ItemStack.STREAM_CODEC.decode(buf).get(SyvevanComponents.VARIANT.get()));

        RegistryFriendlyByteBuf text = new RegistryFriendlyByteBuf(RegistryAccess.BUILT_IN);
        // Encoding the component's own codec, then reading one string back, shows the wire form is
        // exactly the id's text.
        SyvevanComponents.VARIANT.get().streamCodec().encode(text, BRASS);
        assertEquals("syvevan:brass", text.readUtf());
    }

    @Test
    void attachmentSyncReachesTheClientAndMarksTheBlock() {
        ClientLevel client = new ClientLevel();
        BlockEntity clientBarrel = serverWithClient(client);
        List<BlockEntity> invalidated = new ArrayList<>();
        // Records every block entity the sync invalidates, so the test can check it is called
        // once, on the client barrel.
        VariantClientView.setExtraInvalidator((be, v) -> invalidated.add(be));
        // The sync looks up the client level from here; the last test clears it to take the
        // warning path.
        Minecraft.getInstance().level = client;

        // Setting the data on the server is the only trigger; the test never sends anything
        // itself.
        server.getBlockEntity(POS).setData(SyvevanAttachments.VARIANT.get(), BRASS);

        assertEquals(BRASS, clientBarrel.getExistingData(SyvevanAttachments.VARIANT).orElseThrow());
        assertTrue(Minecraft.getInstance().levelRenderer.dirtySections.contains(new BlockPos(0, 4, 0)));
        assertEquals(List.of(clientBarrel), invalidated);
    }

    @Test
    void syncWithoutClientLevelOnlyWarns() {
        BlockEntity clientBarrel = serverWithClient(new ClientLevel());
        Minecraft.getInstance().level = null;
        // The renderer is shared across tests, so marks left by an earlier test are cleared before
        // the check.
        Minecraft.getInstance().levelRenderer.dirtySections.clear();

        server.getBlockEntity(POS).setData(SyvevanAttachments.VARIANT.get(), BRASS);

        assertEquals(BRASS, clientBarrel.getExistingData(SyvevanAttachments.VARIANT).orElseThrow());
        assertTrue(Minecraft.getInstance().levelRenderer.dirtySections.isEmpty());
    }

    /**
     * Assigned by serverWithClient; each sync test uses the level built by its own call.
     */
    private ServerLevel server;

    /** A barrel on a server and on the client of a player standing beside it. */
    private BlockEntity serverWithClient(ClientLevel client) {
        server = new ServerLevel();
        ServerPlayer player = new ServerPlayer(server, GameType.SURVIVAL);
        // Links the player's connection to the client level, so whatever the server sends this
        // player is applied there.
        player.connection.client = client;
        server.addFreshEntity(player);
        server.setBlock(POS, Blocks.BARREL.defaultBlockState(), 3);
        // The client needs its own barrel so a block entity exists to receive the synced
        // attachment.
        client.setBlock(POS, Blocks.BARREL.defaultBlockState(), 3);
        return client.getBlockEntity(POS);
    }
}
