// Stand-in for Minecraft's BlockRenderDispatcher: finds a block state's baked model in the ModelManager.
package net.minecraft.client.renderer.block;

import java.util.Comparator;
import java.util.stream.Collectors;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Model ids are the block's registry key plus its properties sorted by name as name=value, joined
 * by commas. Ids the ModelManager lacks give the missing model.
 */
public class BlockRenderDispatcher {
    private final ModelManager modelManager;

    public BlockRenderDispatcher(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** The model baked for {@code state}, or the missing model. */
    public BakedModel getBlockModel(BlockState state) {
        return modelManager.getModel(stateToModelLocation(state));
    }

    /** {@code blockId#prop=value,...}, properties sorted by name. */
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        String variant = state.getProperties().stream()
                .sorted(Comparator.comparing(Property::getName))
                .map(p -> p.getName() + "=" + valueName(state, p))
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
