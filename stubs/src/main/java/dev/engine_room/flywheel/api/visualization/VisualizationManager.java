// Stand-in for Flywheel's VisualizationManager: the visuals of a level that has a visualization backend.
package dev.engine_room.flywheel.api.visualization;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class VisualizationManager {
    private static final Map<LevelAccessor, VisualizationManager> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());
    private final VisualManager<BlockEntity> blockEntities = new VisualManager<>();

    /** The manager of {@code level}, or null when visualization is off there. */
    @Nullable
    public static VisualizationManager get(@Nullable LevelAccessor level) {
        return level == null ? null : MANAGERS.get(level);
    }

    /** The host starts visualization for a level as it loads with a backend on. */
    public static VisualizationManager create(LevelAccessor level) {
        return MANAGERS.computeIfAbsent(level, l -> new VisualizationManager());
    }

    public VisualManager<BlockEntity> blockEntities() {
        return blockEntities;
    }
}
