/*
 * Builds model wrappers that also answer FRAPI calls by handing them to the model they wrap. Block
 * and Item each take one of the mod's wrapper classes and mix in Forwarding, whose default methods
 * cast wrapped() to FabricBakedModel, so the wrapped model must be one. The wrapper's own quad
 * methods apply on the vanilla path, while FRAPI emission comes straight from the wrapped model.
 * isDynamic marks models whose geometry is emitted rather than served as vanilla quads.
 */
package com.syvevan.compat.frapi;

import com.syvevan.client.model.ItemVariantWrapper;
import com.syvevan.client.model.SyvevanModelWrapper;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The FRAPI-aware wrappers. Only {@link FrapiSupport} touches this class, and only once FRAPI
 * was found, so the FabricBakedModel references here are never loaded without it.
 */
final class FrapiWrappers {

    /** A FabricBakedModel that emits its own geometry rather than its vanilla quads. */
    static boolean isDynamic(BakedModel model) {
        // Gives false for any model that is not a FabricBakedModel, and for one whose
        // isVanillaAdapter is true.
        return model instanceof FabricBakedModel fabric && !fabric.isVanillaAdapter();
    }

    /**
     * Returns the base type, so callers see only a SyvevanModelWrapper and never the FRAPI mix-in.
     */
    static SyvevanModelWrapper block(BakedModel original, ResourceLocation blockId) {
        return new Block(original, blockId);
    }

    /**
     * Each argument is passed unchanged to the ItemVariantWrapper constructor, nulls included.
     */
    static ItemVariantWrapper item(BakedModel original, @Nullable ResourceLocation blockId,
            @Nullable Direction facing, @Nullable List<ResourceLocation> generatedLayerSprites) {
        return new Item(original, blockId, facing, generatedLayerSprites);
    }

    /** FRAPI calls go to the wrapped model, so its dynamic geometry is kept. */
    private interface Forwarding extends FabricBakedModel {
        /**
         * The model every default below forwards to; both implementations return the superclass's
         * originalModel.
         */
        BakedModel wrapped();

        @Override
        default boolean isVanillaAdapter() {
            // The wrapper claims to be a vanilla adapter only when the wrapped model does.
            return ((FabricBakedModel) wrapped()).isVanillaAdapter();
        }

        /**
         * The arguments are passed through unchanged, and the wrapper's own quad methods take no
         * part on this path.
         */
        @Override
        default void emitBlockQuads(BlockAndTintGetter blockView, BlockState state, BlockPos pos,
                Supplier<RandomSource> randomSupplier, RenderContext context) {
            ((FabricBakedModel) wrapped()).emitBlockQuads(blockView, state, pos, randomSupplier, context);
        }

        @Override
        default void emitItemQuads(ItemStack stack, Supplier<RandomSource> randomSupplier, RenderContext context) {
            ((FabricBakedModel) wrapped()).emitItemQuads(stack, randomSupplier, context);
        }
    }

    /**
     * Is both a SyvevanModelWrapper and a FabricBakedModel, and gets its FRAPI behaviour from
     * Forwarding.
     */
    private static final class Block extends SyvevanModelWrapper implements Forwarding {
        Block(BakedModel original, ResourceLocation blockId) {
            super(original, blockId);
        }

        @Override
        public BakedModel wrapped() {
            return originalModel;
        }
    }

    /**
     * Same shape as Block, but over ItemVariantWrapper with the item's block id, facing and
     * generated layer sprites.
     */
    private static final class Item extends ItemVariantWrapper implements Forwarding {
        Item(BakedModel original, @Nullable ResourceLocation blockId, @Nullable Direction facing,
                @Nullable List<ResourceLocation> generatedLayerSprites) {
            super(original, blockId, facing, generatedLayerSprites);
        }

        @Override
        public BakedModel wrapped() {
            return originalModel;
        }
    }

    /**
     * Only the static factories are used, so the class is never instantiated.
     */
    private FrapiWrappers() {}
}
