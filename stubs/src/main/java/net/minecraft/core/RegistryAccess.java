// Stand-in for Minecraft's RegistryAccess: hands out the built-in registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = Registry.byKey(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return registry;
    }

    private RegistryAccess() {}
}
