// Stand-in for NeoForge's game event bus; like the real one it refuses mod-bus events.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getSimpleName() + " is a mod-bus event and cannot be listened to on NeoForge.EVENT_BUS");
        }
    }).build();

    private NeoForge() {}
}
