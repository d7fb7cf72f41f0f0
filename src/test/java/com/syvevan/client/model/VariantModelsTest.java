/*
 * Drives the mod's model bake through a client ModLoader in one temporary game folder shared by
 * every test. The first bake seeds brass and rainbow, and brass then gets a stick texture copied
 * from its barrel top. Every test rebakes after resetting SpriteShiftResolver, which reassigns the
 * static atlas and host. hostModels is the host side of each bake. The tests compare the wrapped
 * models' quads with the host's, using samples to check which stitched sprite a quad draws from.
 */
package com.syvevan.client.model;

import static com.syvevan.client.model.HostModels.*;
import static net.minecraft.client.resources.model.ModelResourceLocation.inventory;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvevan.reg.*;
import com.syvevan.variant.VariantId;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The model bake wraps the host's models, which then serve variant quads. */
class VariantModelsTest {
    static final VariantId BRASS = new VariantId("syvevan", "brass"), RAINBOW = new VariantId("syvevan", "rainbow");
    /**
     * Registered once when the class loads. This gives a block with a block entity and a
     * DOUBLE_BLOCK_HALF property, so two-half blocks can be tested.
     */
    static final Block CABINET = BuiltInRegistries.BLOCK.register(ResourceLocation.parse("test:cabinet"),
            new BaseEntityBlock(() -> BlockEntityType.CHEST, DOUBLE_BLOCK_HALF));
    /**
     * With FACING set to UP, the barrel's UP face is the cube's top, so it samples barrel_top.
     */
    static final BlockState BARREL = Blocks.BARREL.defaultBlockState().setValue(FACING, UP), STONE = Blocks.STONE.defaultBlockState();
    @TempDir static Path game;
    static ModLoader loader;
    static TextureAtlas atlas;
    static Map<ModelResourceLocation, BakedModel> host;
    /**
     * A fixed seed keeps quad selection repeatable.
     */
    final RandomSource rand = RandomSource.create(1);
    final ClientLevel level = new ClientLevel();

    @BeforeAll
    static void start() throws Exception {
        loader = ModLoader.load(game, Dist.CLIENT);
        bake(true); // seeds brass and rainbow; brass then gets a stick texture
        Path textures = game.resolve("syvevan_variants/brass/assets/minecraft/textures");
        Files.createDirectories(textures.resolve("item"));
        // The copy only takes effect on the next bake, which the @BeforeEach rebake provides.
        Files.copy(textures.resolve("block/barrel_top.png"), textures.resolve("item/stick.png"));
    }

    @BeforeEach
    void rebake() {
        // Resets whatever resolver an earlier test set, so its shift rule cannot carry over.
        SpriteShiftResolver.set(null);
        bake(true);
    }

    /** Reloads; returns the log. */
    static String bake(boolean entityBlocks) {
        var err = System.err;
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            loader.reloadResources(Set.of(mc("block/barrel_top"), mc("block/barrel_side"), mc("block/barrel_bottom"), mc("block/stone"),
                    mc("item/stick")), a -> hostModels(atlas = a, entityBlocks));
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    static Map<ModelResourceLocation, BakedModel> hostModels(TextureAtlas a, boolean entityBlocks) {
        ResourceLocation top = mc("block/barrel_top"), bottom = mc("block/barrel_bottom"), side = mc("block/barrel_side"), stoneId = mc("block/stone");
        BakedModel barrel = SimpleBakedModel.cube(a, top, bottom, side, ItemOverrides.EMPTY), stone = SimpleBakedModel.cube(a, stoneId, stoneId, stoneId, ItemOverrides.EMPTY);
        // Map.of is unmodifiable, so it is copied into a HashMap before the puts below. The barrel
        // item's override sends a stack of count 2 to the stone model.
        host = new HashMap<>(Map.of(at(STONE), stone, inventory(mc("stick")), flatItem(a, mc("item/stick")), inventory(mc("barrel")),
                SimpleBakedModel.cube(a, top, bottom, side, new ItemOverrides(List.of(new ItemOverrides.BakedOverride(s -> s.getCount() == 2, stone))))));
        // Without entity blocks only stone, the stick item and the barrel item remain, which
        // produces the zero-block-wrap warning.
        if (!entityBlocks) return host;
        // Six barrel facings, four horizontal furnace facings and, below, two cabinet halves give
        // the 12 block models across 3 blocks in the bake log.
        for (Direction d : Direction.values()) {
            host.put(at(BARREL.setValue(FACING, d)), barrel);
            if (d.getAxis().isHorizontal()) host.put(at(Blocks.FURNACE.defaultBlockState().setValue(HORIZONTAL_FACING, d)), stone);
        }
        for (DoubleBlockHalf half : DoubleBlockHalf.values()) host.put(at(CABINET.defaultBlockState().setValue(DOUBLE_BLOCK_HALF, half)), barrel);
        return host;
    }

    static ResourceLocation brass(String path) {
        return SpriteRemap.variantSpritePath("minecraft", path, BRASS);
    }

    static ResourceLocation rainbow(String furnaceFace) {
        return SpriteRemap.byBlockSpritePath("minecraft", "furnace", furnaceFace, RAINBOW);
    }

    static BakedModel model(ModelResourceLocation location) {
        return Minecraft.getInstance().getModelManager().getModel(location);
    }

    /** Places a block, stamped unless variant is null; gives its model data. */
    ModelData place(BlockPos pos, BlockState state, VariantId variant) {
        level.setBlock(pos, state, 3);
        if (variant != null) level.getBlockEntity(pos).setData(SyvevanAttachments.VARIANT, variant);
        // The data comes from the wrapper's getModelData, which reads the level at pos.
        return model(at(state)).getModelData(level, pos, state, ModelData.EMPTY);
    }

    BakedQuad quad(BlockState state, Direction side, ModelData data) {
        // Takes the first quad for that side from the baked model, with no render type.
        return model(at(state)).getQuads(state, side, rand, data, null).get(0);
    }

    BakedQuad hostQuad(BlockState state, Direction side) {
        // Asks the unwrapped host model through the plain getQuads, as a reference.
        return host.get(at(state)).getQuads(state, side, rand).get(0);
    }

    static BakedModel resolve(String item, ItemStack stack, boolean stamped) {
        if (stamped) stack.set(SyvevanComponents.VARIANT.get(), BRASS);
        var wrapper = model(inventory(mc(item)));
        // Resolution goes through the wrapper's overrides, which handle the stamp.
        return wrapper.getOverrides().resolve(wrapper, stack, null, null, 0);
    }

    @Test
    void bakeWrapsEntityBlockAndItemModelsAndLogsCounts() {
        String log = bake(true);
        for (BlockState s : List.of(BARREL, Blocks.FURNACE.defaultBlockState(), CABINET.defaultBlockState())) {
            assertInstanceOf(SyvevanModelWrapper.class, model(at(s)));
        }
        // Stone's model comes back as the same instance, unwrapped.
        assertSame(host.get(at(STONE)), model(at(STONE)));
        for (String item : List.of("barrel", "stick")) assertInstanceOf(ItemVariantWrapper.class, model(inventory(mc(item))));
        // The 2 item models are barrel and stick; stone has no inventory model in the host map.
        assertTrue(log.contains("wrapped 12 block models across 3 blocks + 2 item models"), log);
        log = bake(false);
        assertTrue(log.matches("(?s).*WARN.*zero wraps \\(blocks=0, items=2\\).*"), log);
    }

    @Test
    void blockQuadsAndParticleFollowTheVariant() {
        ModelData stamped = place(new BlockPos(0, 64, 0), BARREL, BRASS), plain = place(new BlockPos(1, 64, 0), BARREL, null);
        assertTrue(samples(quad(BARREL, UP, stamped), atlas, brass("block/barrel_top")));
        assertSame(atlas.getSprite(brass("block/barrel_side")), model(at(BARREL)).getParticleIcon(stamped));
        // An unstamped block gets the host's own quad instance.
        assertSame(hostQuad(BARREL, UP), quad(BARREL, UP, plain));
    }

    @Test
    void perBlockFaceSpritesFollowTheFacing() {
        BlockState furnace = Blocks.FURNACE.defaultBlockState().setValue(HORIZONTAL_FACING, NORTH);
        ModelData data = place(new BlockPos(0, 64, 0), furnace, RAINBOW);
        // With the furnace facing north, the east side is "left" and the west side is "right", so
        // faces turn with the facing.
        Map.of(NORTH, "front", EAST, "left", SOUTH, "back", WEST, "right", UP, "top", DOWN, "bottom").forEach((side, face) ->
                assertTrue(samples(quad(furnace, side, data), atlas, rainbow(face)), face));
        // rainbow has no "side" face, so the particle is the next in order
        assertSame(atlas.getSprite(rainbow("front")), model(at(furnace)).getParticleIcon(data));
        // a vertical facing is no facing; horizontal sides then take only "side"
        assertEquals(List.of("side"), FaceKeys.candidates(EAST, FaceKeys.horizontalFacingOf(BARREL)));
        // A horizontal FACING value counts as the horizontal facing.
        assertEquals(EAST, FaceKeys.horizontalFacingOf(BARREL.setValue(FACING, EAST)));
    }

    @Test
    void upperHalfTakesTheLowerHalfsVariant() {
        BlockState lower = CABINET.defaultBlockState().setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER),
                upper = lower.setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        BlockPos pos = new BlockPos(0, 64, 0);
        place(pos, lower, BRASS);
        // The upper half is placed without a stamp and samples brass's barrel top.
        assertTrue(samples(quad(upper, UP, place(pos.above(), upper, null)), atlas, brass("block/barrel_top")));
        // its own variant wins; rainbow has no barrel textures
        assertSame(hostQuad(upper, UP), quad(upper, UP, place(pos.above(), upper, RAINBOW)));
    }

    @Test
    void cachedVariantQuadsFollowTheStateTheModelPicksBy() {
        BakedModel barrel = host.get(at(BARREL)), stone = host.get(at(STONE));
        // like a multipart model: one model whose quads depend on the state
        var byHalf = new BakedModelWrapper<>(barrel) {
            @Override
            public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource r, ModelData d, RenderType t) {
                return (s.getValue(DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER ? barrel : stone).getQuads(s, side, r);
            }
        };
        // The wrapper is built directly around byHalf, and the variant is put in through
        // withVariant rather than a placed block.
        var model = new SyvevanModelWrapper(byHalf, mc("cabinet"));
        ModelData data = SyvevanModelWrapper.withVariant(ModelData.EMPTY, BRASS);
        BlockState lower = CABINET.defaultBlockState().setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
        assertTrue(samples(model.getQuads(lower, UP, rand, data, null).get(0), atlas, brass("block/barrel_top")));
        // The upper half draws stone, which brass does not retexture, so the host's stone quad
        // comes back. The lower half's result must not be reused here.
        assertSame(hostQuad(STONE, UP), model.getQuads(lower.setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), UP, rand, data, null).get(0));
    }

    @Test
    void shiftedQuadsUseTheFirstSheetHoldingThemAndMissingSpritesKeepQuads() {
        BakedQuad top = hostQuad(BARREL, UP), stone = hostQuad(STONE, UP);
        // The quad keeps barrel_top's UVs but reports the stone sprite, with tint -1.
        var shifted = new BakedQuad(top.getVertices(), -1, UP, stone.getSprite(), true, true);
        var part = new SimpleBakedModel(List.of(shifted, stone), Map.of(), true, true, true, top.getSprite(), ItemOverrides.EMPTY);
        var barrelSide = atlas.getSprite(mc("block/barrel_side"));
        // Null and barrel_side do not hold the quad's UVs, so barrel_top is the first match and
        // the quad is remapped to brass's barrel_top.
        SpriteShiftResolver.set(s -> Arrays.asList(null, barrelSide, top.getSprite()));
        List<BakedQuad> out = new RetexturedPartialBakedModel(part, BRASS).getQuads(null, null, rand);
        assertTrue(samples(out.get(0), atlas, brass("block/barrel_top")));
        // Brass has no stone sprite, so that quad is returned as the same instance.
        assertSame(stone, out.get(1));
        SpriteShiftResolver.set(s -> List.of(barrelSide));
        // With barrel_side as the only sheet, nothing holds the UVs and the shifted quad is
        // returned unchanged.
        assertSame(shifted, new RetexturedPartialBakedModel(part, BRASS).getQuads(null, null, rand).get(0));
    }

    @Test
    void retexturerMapsRelativeUvsAndRefusesTheRest() {
        var top = hostQuad(BARREL, UP);
        var stone = atlas.getSprite(mc("block/stone"));
        var moved = QuadRetexturer.retexture(top, stone);
        assertTrue(samples(moved, atlas, mc("block/stone")));
        // Vertices are 8 ints apart with u at offset 4, so vertex 2's u is at index 2 × 8 + 4 =
        // 20.
        assertEquals(stone.getU1(), Float.intBitsToFloat(moved.getVertices()[20]), 1e-6f); // vertex 2 sits at u1
        // 28 ints is short of four full vertices, so the quad is returned untouched.
        var shortQuad = new BakedQuad(Arrays.copyOf(top.getVertices(), 28), -1, UP, top.getSprite(), true, true);
        assertSame(shortQuad, QuadRetexturer.retexture(shortQuad, stone));
        var flat = new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, new SpriteContents(mc("flat"), 0, 16), 256, 256, 0, 0);
        assertSame(top, QuadRetexturer.retexture(top, flat, stone));
        // Neither flat nor barrel_side is accepted as the source of top's UVs, so the same quad
        // comes back.
        assertSame(top, QuadRetexturer.retexture(top, atlas.getSprite(mc("block/barrel_side")), stone));
    }

    @Test
    void itemStacksResolveToVariantModelsAfterOriginalOverrides() {
        List<BakedQuad> regenerated = resolve("stick", new ItemStack(Items.STICK), true).getQuads(null, null, rand);
        assertEquals(2, regenerated.size()); // rebuilt front and back, not the host's three quads remapped
        regenerated.forEach(q -> assertTrue(samples(q, atlas, brass("item/stick"))));
        BakedModel barrel = resolve("barrel", new ItemStack(Items.BARREL), true);
        // Stamped barrels remap the block cube's quads onto brass's barrel top.
        assertTrue(samples(barrel.getQuads(null, UP, rand).get(0), atlas, brass("block/barrel_top")));
        assertSame(host.get(inventory(mc("barrel"))), resolve("barrel", new ItemStack(Items.BARREL), false));
        // A count of 2 hits the host override first, so the host's stone model is returned
        // unremapped even though the stack is stamped.
        assertSame(host.get(at(STONE)), resolve("barrel", new ItemStack(Items.BARREL, 2), true));
    }
}
