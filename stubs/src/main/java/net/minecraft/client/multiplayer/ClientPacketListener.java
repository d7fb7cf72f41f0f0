// Stand-in for Minecraft's ClientPacketListener: a joined world's connection, with the recipes and registries sent.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener {
    private final RecipeManager recipeManager;
    private final RegistryAccess registryAccess;

    public ClientPacketListener(RecipeManager recipeManager, RegistryAccess registryAccess) {
        this.recipeManager = recipeManager;
        this.registryAccess = registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
