// Stand-in for Minecraft's RegistryAccess, handed to saving, loading and network buffers; the registries themselves are global here.
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    private RegistryAccess() {}
}
