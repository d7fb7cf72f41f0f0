// Stand-in for FML's ModList: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> ids;

    private ModList(Set<String> ids) {
        this.ids = Set.copyOf(ids);
    }

    public static ModList get() {
        return instance;
    }

    static void set(Set<String> ids) {
        instance = new ModList(ids);
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
