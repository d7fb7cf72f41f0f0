// Stand-in for Minecraft's RepositorySource: a pack finder the pack scan asks for its packs.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
