/*
 * Tests that a host model implementing FabricBakedModel that is not a vanilla adapter gets a block
 * wrapper and an item wrapper. Both also implement FabricBakedModel and pass their emit calls to
 * the wrapped model. A plain vanilla model gets the exact plain wrapper classes. The test bakes
 * both kinds through the loader and reads the wrapped models back from the model manager.
 */
package com.syvevan.compat.frapi;

import static com.syvevan.client.model.HostModels.*;
import static net.minecraft.client.resources.model.ModelResourceLocation.inventory;
import static org.junit.jupiter.api.Assertions.*;

import com.syvevan.client.model.*;

import java.nio.file.Path;
import java.util.*;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.*;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dynamic model's wrappers forward FabricBakedModel to it; vanilla ones get the plain wrappers. */
class FrapiWrappersTest {
    /** A host model drawing its own geometry; records what it emits. */
    static final class Dynamic extends SimpleBakedModel implements FabricBakedModel {
        /**
         * Positions and stacks passed to the emit methods, in call order.
         */
        final List<Object> emitted = new ArrayList<>();

        Dynamic() { super(List.of(), Map.of(), true, true, true, null, ItemOverrides.EMPTY); }

        /**
         * Returning false marks the model as drawing its own geometry, which is the case where the
         * wrapper must forward.
         */
        @Override public boolean isVanillaAdapter() { return false; }

        @Override public void emitBlockQuads(BlockAndTintGetter v, BlockState s, BlockPos pos, Supplier<RandomSource> r, RenderContext c) { emitted.add(pos); }

        @Override public void emitItemQuads(ItemStack stack, Supplier<RandomSource> r, RenderContext c) { emitted.add(stack); }
    }

    @Test
    void dynamicModelsGetForwardingWrappers(@TempDir Path game) {
        BlockState chest = Blocks.CHEST.defaultBlockState(), barrel = Blocks.BARREL.defaultBlockState();
        Dynamic dynamic = new Dynamic();
        BakedModel plain = new SimpleBakedModel(List.of(), Map.of(), true, true, true, null, ItemOverrides.EMPTY);
        // The chest's block and item models are the dynamic one, and the barrel's are plain.
        ModLoader.load(game, Dist.CLIENT).reloadResources(Set.of(), atlas ->
                Map.of(at(chest), dynamic, inventory(mc("chest")), dynamic, at(barrel), plain, inventory(mc("barrel")), plain));
        ModelManager models = Minecraft.getInstance().getModelManager();
        // The model manager returns the wrappers installed during the bake, not the baked models
        // themselves.
        BakedModel block = models.getModel(at(chest)), item = models.getModel(inventory(mc("chest")));
        assertTrue(block instanceof SyvevanModelWrapper && block instanceof FabricBakedModel f && !f.isVanillaAdapter());
        assertTrue(item instanceof ItemVariantWrapper && item instanceof FabricBakedModel g && !g.isVanillaAdapter());
        BlockPos pos = new BlockPos(2, 64, 2);
        ItemStack stack = new ItemStack(Items.CHEST);
        ((FabricBakedModel) block).emitBlockQuads(new ClientLevel(), chest, pos, RandomSource::create, null);
        ((FabricBakedModel) item).emitItemQuads(stack, RandomSource::create, null);
        // One block call and one item call reached the dynamic model, with the same position and
        // stack.
        assertEquals(List.of(pos, stack), dynamic.emitted);
        // The exact classes, not forwarding subclasses, wrap the plain model.
        assertEquals(SyvevanModelWrapper.class, models.getModel(at(barrel)).getClass());
        assertEquals(ItemVariantWrapper.class, models.getModel(inventory(mc("barrel"))).getClass());
    }
}
