// Stand-in for Flywheel's PartialModel: a standalone model id whose baked model comes from the last bake.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    /** One instance per model id. */
    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    /** The model the host baked as {@code <id>#standalone} (or its missing model); null before any bake. */
    @Nullable
    public BakedModel get() {
        return Minecraft.getInstance().getModelManager().getModel(new ModelResourceLocation(modelLocation, "standalone"));
    }
}
