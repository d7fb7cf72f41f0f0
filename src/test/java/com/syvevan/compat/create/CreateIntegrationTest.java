/*
 * Tests the Create integration through the loader, calling mixin handlers by reflection with
 * lambdas that stand for the wrapped original calls. Setup writes empty brass textures for the
 * cogwheel and the connected-texture sheet, registers a casing-to-sheet shift and bakes a cog and
 * a casing partial. The tests cover five areas: the bake clears the variant caches; a synced
 * variant queues a visual rebuild; cached buffers are retextured under the render context; item
 * and block-entity rendering set and restore that context; and the placement handlers pass a
 * stack's variant to the placed block. `loader` and `atlas` are shared by all tests, and `bake`
 * replaces `atlas` each time it runs.
 */
package com.syvevan.compat.create;

import static com.syvevan.client.model.HostModels.samples;
import static org.junit.jupiter.api.Assertions.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.fluids.tank.FluidTankItem;
import com.simibubi.create.content.logistics.vault.ItemVaultItem;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;
import com.syvevan.client.model.HostModels;
import com.syvevan.compat.create.mixin.*;
import com.syvevan.event.PendingPlacementVariant;
import com.syvevan.reg.*;
import com.syvevan.variant.VariantId;
import dev.engine_room.flywheel.api.visualization.*;
import dev.engine_room.flywheel.api.visualization.VisualManager.*;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Supplier;
import net.createmod.catnip.placement.PlacementOffset;
import net.createmod.catnip.render.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Create on a client, via the loader and the mixin handlers (called as the applied mixins would). */
class CreateIntegrationTest {
    static final VariantId BRASS = VariantId.parse("syvevan:brass"), OAK = VariantId.parse("syvevan:oak");
    /**
     * All ids are `create:block/...`; SHEET is the connected-texture sheet derived from the casing
     * texture.
     */
    static final ResourceLocation COG = rl("cogwheel"), CASING = rl("andesite_casing"), SHEET = rl("andesite_casing_connected"),
            COPPER = rl("copper_casing");
    static final PartialModel COG_PART = PartialModel.of(COG);
    static final BlockState STATE = Blocks.STONE.defaultBlockState();
    static ModLoader loader;
    static TextureAtlas atlas;

    @BeforeAll
    static void load(@TempDir Path game) throws Exception {
        // The brass variant gets textures only for the cog and the sheet; the casing and copper
        // textures have no brass version.
        for (ResourceLocation id : List.of(COG, SHEET)) {
            Path png = game.resolve("syvevan_variants/brass/assets/create/textures/" + id.getPath() + ".png");
            Files.createDirectories(png.getParent());
            Files.write(png, new byte[0]);
        }
        // The shift is registered before loading, so the first bake already resolves the casing to
        // its sheet.
        CTSpriteShifter.getCT(CASING, SHEET);
        loader = ModLoader.load(game, Dist.CLIENT, "create");
        bake();
    }

    /** The host's reload: a cog partial, and a casing partial whose quad samples its CT sheet. */
    static void bake() {
        // Reloads with these four textures; the callback receives the new atlas and returns the
        // standalone models for the two partials.
        loader.reloadResources(Set.of(COG, CASING, SHEET, COPPER), a -> {
            atlas = a;
            // Builds a north quad textured with the sheet, then re-creates it below with the
            // casing sprite but the same vertices, so its UVs lie in the sheet while its sprite is
            // the casing, the way Create's connected textures draw.
            BakedQuad q = SimpleBakedModel.cube(a, SHEET, SHEET, SHEET, ItemOverrides.EMPTY).getQuads(null, Direction.NORTH, null).get(0);
            BakedQuad ct = new BakedQuad(q.getVertices(), -1, Direction.NORTH, a.getSprite(CASING), true, true);
            return Map.of(new ModelResourceLocation(COG, "standalone"), SimpleBakedModel.cube(a, COG, COG, COG, ItemOverrides.EMPTY),
                    new ModelResourceLocation(CASING, "standalone"), new SimpleBakedModel(List.of(ct), Map.of(), true, true, true, ct.getSprite(), ItemOverrides.EMPTY));
        });
        // Drops buffers built against the previous atlas so later lookups rebuild from the fresh
        // models.
        SuperByteBufferCache.getInstance().invalidate();
    }

    @Test
    void bakeClearsTheCreateCaches() {
        // The brass mesh and item wrapper are built here and must be cached until the next bake.
        var mesh = CreateVariantMeshCache.variantModel(COG_PART, BRASS);
        BakedModel cog = COG_PART.get(), item = CreateItemModelRetexture.wrap(cog, BRASS);
        assertTrue(brass(mesh.quads(), COG));
        assertSame(mesh, CreateVariantMeshCache.variantModel(COG_PART, BRASS));
        assertSame(item, CreateItemModelRetexture.wrap(cog, BRASS));
        // A shift registered after the bake is not resolved yet: the resolver answers from what it
        // gathered at bake time.
        CTSpriteShifter.getCT(COPPER, SHEET);
        assertEquals(List.of(), CreateCtSpriteResolver.resolve(atlas.getSprite(COPPER)));
        // After rebaking, the mesh and wrapper caches are new and the copper shift resolves to the
        // sheet.
        bake();
        assertNotSame(mesh, CreateVariantMeshCache.variantModel(COG_PART, BRASS));
        assertNotSame(item, CreateItemModelRetexture.wrap(cog, BRASS));
        assertEquals(List.of(atlas.getSprite(SHEET)), CreateCtSpriteResolver.resolve(atlas.getSprite(COPPER)));
    }

    @Test
    void syncedVariantQueuesAVisualRebuild() {
        ServerLevel server = new ServerLevel();
        ClientLevel client = new ClientLevel();
        ServerPlayer player = new ServerPlayer(server, GameType.SURVIVAL);
        // Packets sent to this player are applied to the client level.
        player.connection.client = client;
        server.addFreshEntity(player);
        // The same barrel exists on both sides, so a server change has a client block entity to
        // update.
        for (var level : List.of(server, client)) level.setBlock(pos(0), Blocks.BARREL.defaultBlockState(), 3);
        Minecraft.getInstance().level = client;
        // Visuals are managed for the client level, which is also the game's current level.
        VisualManager<BlockEntity> visuals = VisualizationManager.create(client).blockEntities();
        // Stamping on the server syncs the attachment to the client copy.
        server.getBlockEntity(pos(0)).setData(SyvevanAttachments.VARIANT.get(), BRASS);
        BlockEntity be = client.getBlockEntity(pos(0));
        // The visual is queued for removal and then re-adding, which rebuilds it with the new
        // variant.
        assertEquals(List.of(new Queued<>(Change.REMOVE, be), new Queued<>(Change.ADD, be)), visuals.queued());
    }

    @Test
    void cachedBuffersRetextureUnderAVariantElseStockOrFallback() {
        // Under BRASS the cog partial's buffer samples the brass cog texture, and a second lookup
        // returns the cached buffer.
        SuperByteBuffer brass = withVariant(BRASS, () -> partial(COG_PART));
        assertTrue(brass(brass.quads(), COG));
        assertSame(brass, withVariant(BRASS, () -> partial(COG_PART)));
        // The casing quad samples the CT sheet Create derived from the casing texture.
        assertTrue(brass(withVariant(BRASS, () -> partial(PartialModel.of(CASING))).quads(), SHEET));
        // An unbaked partial fails to build: the stock lookup stands in.
        SuperByteBuffer stock = new SuperByteBuffer(List.of());
        // The handler's pose argument, which only has to be supplied.
        Supplier<PoseStack> pose = PoseStack::new;
        assertSame(stock, withVariant(BRASS, () -> call(CachedBuffersMixin.class, "syvevan$partialDirectional",
                PartialModel.of(rl("unbaked")), STATE, Direction.UP, pose, (Operation<SuperByteBuffer>) a -> stock)));
    }

    @Test
    void renderContextFollowsTheStackOrBlockEntityAndIsRestored() {
        List<Object> drawn = new ArrayList<>();
        // Stand for renderByItem drawing a part, and SafeBlockEntityRenderer.render a cached buffer.
        Operation<Void> renderItem = a -> {
            drawn.add(call(new PartialItemModelRendererMixin() {}, "syvevan$swapModel", COG_PART.get()));
            if (((ItemStack) a[0]).getCount() > 1) throw new IllegalStateException();
            return null;
        }, renderBlock = a -> {
            drawn.add(partial(COG_PART));
            return null;
        };
        ClientLevel level = new ClientLevel();
        // A stamped and a plain barrel at x 0 and 2.
        for (int i = 0; i < 2; i++) level.setBlock(pos(i), Blocks.BARREL.defaultBlockState(), 3);
        BlockEntity stamped = level.getBlockEntity(pos(0)), plain = level.getBlockEntity(pos(1));
        stamped.setData(SyvevanAttachments.VARIANT.get(), BRASS);
        // Anonymous subclasses give instances of the abstract mixin types, whose handlers are
        // instance methods.
        Object items = new CustomRenderedItemModelRendererMixin() {}, blocks = new SafeBlockEntityRendererMixin() {};
        // The outer context OAK must be back after every handler call, including the one that
        // throws.
        assertSame(OAK, withVariant(OAK, () -> {
            // An unstamped stack draws the plain cog, not OAK, so the item handler sets the
            // context from the stack alone.
            call(items, "syvevan$context", new ItemStack(Items.STICK), ItemDisplayContext.GUI, null, null, 15, 0, renderItem);
            assertThrows(IllegalStateException.class, () -> call(items, "syvevan$context",
                    stamp(new ItemStack(Items.STICK, 2)), ItemDisplayContext.GUI, null, null, 15, 0, renderItem));
            // The stamped block entity draws brass; the plain one draws the stock buffer, again
            // not OAK.
            call(blocks, "syvevan$context", stamped, 0f, null, null, 15, 0, renderBlock);
            call(blocks, "syvevan$context", plain, 0f, null, null, 15, 0, renderBlock);
            return VariantRenderContext.current();
        }), "outer context back, also after the throw");
        // Entries 0 and 1 are the plain cog, then the brass item wrapper drawn before the throw.
        assertEquals(List.of(COG_PART.get(), CreateItemModelRetexture.wrap(COG_PART.get(), BRASS)), drawn.subList(0, 2));
        assertTrue(brass(((SuperByteBuffer) drawn.get(2)).quads(), COG));
        assertSame(CachedBuffers.partial(COG_PART, STATE), drawn.get(3));
    }

    @Test
    void placementMixinsHandTheStackVariantToPlacement() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, GameType.SURVIVAL);
        // Both items place a block with a furnace block entity, so the placed block can hold the
        // attachment.
        FluidTankItem tank = new FluidTankItem(new BaseEntityBlock(() -> BlockEntityType.FURNACE));
        ItemVaultItem vault = new ItemVaultItem(new BaseEntityBlock(() -> BlockEntityType.FURNACE));
        // Stands for the original place call: the stack in the context places itself.
        Operation<InteractionResult> place = a -> ((BlockItem) ((BlockPlaceContext) a[0]).getItemInHand().getItem()).place((BlockPlaceContext) a[0]);
        // Stands for the offset placement, placing the vault at pos(2) with the given hand and
        // hit.
        Operation<ItemInteractionResult> offset = a -> PlacementOffset.success(pos(2))
                .placeInWorld(level, (BlockItem) a[1], player, (InteractionHand) a[3], (BlockHitResult) a[4]);
        // No hand holds a stamped item of the placed block, so only the handoff can stamp it.
        PendingPlacementVariant.swap(OAK);
        // A stamped tank is placed at pos(1).
        call(new FluidTankItemMixin() {}, "syvevan$captureVariant", context(level, player, stamp(new ItemStack(tank)), 1), place);
        // The off hand holds a stamped tank while the offset handler places a vault at pos(2) with
        // that hand.
        player.setItemInHand(InteractionHand.OFF_HAND, stamp(new ItemStack(tank)));
        call(new PlacementOffsetMixin() {}, "syvevan$captureVariant", level, vault, player, InteractionHand.OFF_HAND,
                context(level, player, null, 1).getHitResult(), offset);
        // Swapping in null returns OAK, so the outer value was restored, and clears it for the
        // next step.
        assertSame(OAK, PendingPlacementVariant.swap(null));
        // An unstamped vault at pos(3) leaves no pending variant behind.
        call(new ItemVaultItemMixin() {}, "syvevan$captureVariant", context(level, player, new ItemStack(vault), 3), place);
        assertNull(PendingPlacementVariant.current());
        for (int i = 1; i <= 3; i++)
            assertEquals(i < 3 ? Optional.of(BRASS) : Optional.empty(), level.getBlockEntity(pos(i)).getExistingData(SyvevanAttachments.VARIANT));
    }

    /**
     * Calls the static partial handler with the stock lookup as the original operation.
     */
    static SuperByteBuffer partial(PartialModel part) {
        return call(CachedBuffersMixin.class, "syvevan$partial", part, STATE,
                (Operation<SuperByteBuffer>) a -> CachedBuffers.partial((PartialModel) a[0], (BlockState) a[1]));
    }

    static <T> T withVariant(VariantId v, Supplier<T> body) {
        // The previous context is restored in finally, so it comes back even when the body throws.
        VariantId prev = VariantRenderContext.swap(v);
        try {
            return body.get();
        } finally {
            VariantRenderContext.swap(prev);
        }
    }

    /** Calls a mixin handler: static on the mixin class, else on an anonymous subclass instance. */
    @SuppressWarnings("unchecked")
    static <R> R call(Object mixin, String name, Object... args) {
        // For an instance, the handlers are declared on the mixin type, which is the superclass of
        // the anonymous subclass.
        Class<?> type = mixin instanceof Class<?> c ? c : mixin.getClass().getSuperclass();
        try {
            // The first declared method with the name is used; parameter types are not compared.
            Method m = Arrays.stream(type.getDeclaredMethods()).filter(x -> x.getName().equals(name)).findFirst().orElseThrow();
            m.setAccessible(true);
            return (R) m.invoke(mixin instanceof Class ? null : mixin, args);
        } catch (InvocationTargetException e) {
            // Rethrows the handler's own exception, so callers and assertThrows see it unwrapped.
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every quad samples the brass sprite of {@code texture}. */
    static boolean brass(List<BakedQuad> quads, ResourceLocation texture) {
        // The brass sprite id, e.g. for COG: `syvevan:` + BRASS.textureRoot() +
        // `/create/block/cogwheel`.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("syvevan", BRASS.textureRoot() + "/create/" + texture.getPath());
        // An empty quad list does not count as brass.
        return !quads.isEmpty() && quads.stream().allMatch(q -> samples(q, atlas, id));
    }

    static ItemStack stamp(ItemStack stack) {
        stack.set(SyvevanComponents.VARIANT.get(), BRASS);
        return stack;
    }

    static BlockPos pos(int i) {
        // Positions are two blocks apart on x: pos(1) is (2, 64, 0).
        return new BlockPos(i * 2, 64, 0);
    }

    static BlockPlaceContext context(ServerLevel level, Player player, ItemStack stack, int i) {
        // The hit is the centre of pos(i) on its top face, placed with the main hand.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos(i)), Direction.UP, pos(i), false);
        return new BlockPlaceContext(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }

    static ResourceLocation rl(String block) {
        return ResourceLocation.fromNamespaceAndPath("create", "block/" + block);
    }
}
