package com.syvevan;

import com.syvevan.compat.aeronautics.AeronauticsIntegration;
import com.syvevan.compat.create.CreateIntegration;
import com.syvevan.event.BreakHandler;
import com.syvevan.event.PlacementHandler;
import com.syvevan.reg.SyvevanAttachments;
import com.syvevan.reg.SyvevanComponents;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entry point.
 *
 * <p>Registers the config, the deferred registers, the game-bus event handlers
 * and the optional integrations from the constructor.
 */
@Mod(Syvevan.MOD_ID)
public final class Syvevan {

    public static final Logger LOGGER = LogUtils.getLogger();
    public static final String MOD_ID = "syvevan";

    public Syvevan(final IEventBus modBus, final ModContainer container) {
        // Registers the common config built in SyvevanConfig's static initializer. The static
        // accessors read their values from this spec.
        container.registerConfig(ModConfig.Type.COMMON, SyvevanConfig.SPEC);

        // Deferred registers have to be attached to the mod bus here in the constructor so that
        // their entries get registered during the registry phase.
        SyvevanComponents.COMPONENTS.register(modBus);
        SyvevanAttachments.ATTACHMENTS.register(modBus);

        // Behavior subscribers on the game event bus.
        NeoForge.EVENT_BUS.register(new PlacementHandler());
        NeoForge.EVENT_BUS.register(new BreakHandler());

        // Soft-dependency integrations.
        CreateIntegration.init(modBus);
        // Both integrations receive the mod bus.
        AeronauticsIntegration.init(modBus);
    }
}
