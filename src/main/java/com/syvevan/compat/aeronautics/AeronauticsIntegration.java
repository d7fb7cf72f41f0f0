package com.syvevan.compat.aeronautics;

import com.syvevan.Syvevan;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Optional client-side integration with Aeronautics (Sable). When Sable is loaded, the retextured
 * single-block model cache is dropped on every model bake.
 */
public final class AeronauticsIntegration {

    public static void init(IEventBus modBus) {
        // ModelEvent is a client-side event, so a dedicated server returns before registering
        // anything.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        if (!ModList.get().isLoaded("sable")) return;
        Syvevan.LOGGER.info("syvevan: Sable detected - single-block physics-object skin rendering enabled");
        // Cached wrappers hold models from the previous bake; clearing once each bake is applied
        // makes them rebuild against the new ones.
        modBus.addListener(ModelEvent.BakingCompleted.class,
                e -> SableSingleBlockRetexture.clear());
    }

    private AeronauticsIntegration() {}
}
