// The host's part for a quick look: boots the stand-in client with the mod in a game folder, bakes a few host models, and exits.
package com.syvevan.example;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public final class ExampleClient {
    public static void main(String[] args) {
        // The first argument, if given, is the game folder; otherwise "run" is resolved against
        // the working directory.
        ModLoader loader = ModLoader.load(Path.of(args.length > 0 ? args[0] : "run"), Dist.CLIENT);
        ResourceLocation barrelTop = mc("block/barrel_top"), barrelBottom = mc("block/barrel_bottom"), barrelSide = mc("block/barrel_side"),
                furnaceTop = mc("block/furnace_top"), furnaceSide = mc("block/furnace_side"),
                stone = mc("block/stone"), stick = mc("item/stick");
        // The sprite set and the callback's lookups use the same seven ids. The callback gets the
        // stitched atlas and returns the model locations to bake.
        loader.reloadResources(Set.of(barrelTop, barrelBottom, barrelSide, furnaceTop, furnaceSide, stone, stick), atlas -> {
            Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
            // The arguments are top, bottom, side. The furnace passes furnaceTop twice, so its
            // bottom repeats its top.
            BakedModel barrel = SimpleBakedModel.cube(atlas, barrelTop, barrelBottom, barrelSide, ItemOverrides.EMPTY);
            BakedModel furnace = SimpleBakedModel.cube(atlas, furnaceTop, furnaceTop, furnaceSide, ItemOverrides.EMPTY);
            BakedModel stoneModel = SimpleBakedModel.cube(atlas, stone, stone, stone, ItemOverrides.EMPTY);
            // FACING takes all six directions, so six barrel state locations share one baked
            // model.
            for (Direction facing : Direction.values()) {
                models.put(BlockRenderDispatcher.stateToModelLocation(Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, facing)), barrel);
            }
            // Only the four horizontal facings exist here, giving four furnace locations.
            for (Direction facing : BlockStateProperties.HORIZONTAL_FACING.getPossibleValues()) {
                models.put(BlockRenderDispatcher.stateToModelLocation(Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing)), furnace);
            }
            // Stone has a single default state.
            models.put(BlockRenderDispatcher.stateToModelLocation(Blocks.STONE.defaultBlockState()), stoneModel);
            // The inventory locations reuse the block cubes, except stick, which gets a generated
            // item model from its one layer sprite.
            models.put(ModelResourceLocation.inventory(mc("barrel")), barrel);
            models.put(ModelResourceLocation.inventory(mc("furnace")), furnace);
            models.put(ModelResourceLocation.inventory(mc("stone")), stoneModel);
            models.put(ModelResourceLocation.inventory(mc("stick")), SimpleBakedModel.generatedItem(atlas, stick));
            return models;
        });
    }

    /**
     * Every id built here is in the default "minecraft" namespace.
     */
    private static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
