// Stand-in for Flywheel's Models: the shared Model of each partial model, built once.
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.BakedModelBuilder;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Models {
    private static final Map<PartialModel, Model> PARTIAL = new ConcurrentHashMap<>();

    public static Model partial(PartialModel partial) {
        return PARTIAL.computeIfAbsent(partial, p -> new BakedModelBuilder(p.get()).build());
    }

    private Models() {}
}
