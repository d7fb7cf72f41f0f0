package com.syvevan.compat.create;

import com.syvevan.Syvevan;
import com.syvevan.client.VariantClientView;
import com.syvevan.client.model.SpriteShiftResolver;
import com.syvevan.variant.VariantId;

import dev.engine_room.flywheel.api.visualization.VisualManager;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Optional client-side integration with Create: variant rendering for kinetic block entities.
 */
public final class CreateIntegration {

    public static void init(IEventBus modBus) {
        // ModelEvent and Flywheel visuals exist only on the client.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        if (!ModList.get().isLoaded("create")) return;
        activate(modBus);
    }

    /** Run only once Create is confirmed, so the Create references below never class-load without it. */
    private static void activate(IEventBus modBus) {
        Syvevan.LOGGER.info("syvevan: Create detected - kinetic variant rendering enabled");
        // Drop cached retextured models and the CT sprite index once the baked models and sprites
        // are applied, so nothing rendered from the old ones in between stays cached.
        modBus.addListener(ModelEvent.BakingCompleted.class, e -> {
            // All three caches are cleared on the same bake, so none keeps objects built from the
            // previous bake.
            CreateVariantMeshCache.clear();
            CreateItemModelRetexture.clear();
            CreateCtSpriteResolver.clear();
        });
        VariantClientView.setExtraInvalidator(CreateIntegration::rebuildVisual);
        // Sprite-shift lookups use the CT index, which is built lazily on the first resolve after
        // each clear.
        SpriteShiftResolver.set(CreateCtSpriteResolver::resolve);
    }

    /**
     * Rebuild a block entity's Flywheel visual by queueing a remove and re-add, so its variant change
     * takes effect. No-op when the block entity has no level or no visualization manager exists.
     */
    private static void rebuildVisual(BlockEntity be, VariantId variant) {
        try {
            Level level = be.getLevel();
            if (level == null) return;
            VisualizationManager mgr = VisualizationManager.get(level);
            if (mgr == null) return;
            VisualManager<BlockEntity> blockEntities = mgr.blockEntities();
            // Remove is queued before add, so the pair ends with a freshly created visual present.
            blockEntities.queueRemove(be);
            blockEntities.queueAdd(be);
        } catch (RuntimeException ignored) {
            // Best-effort: a failed rebuild leaves the current visual in place.
        }
    }

    private CreateIntegration() {}
}
