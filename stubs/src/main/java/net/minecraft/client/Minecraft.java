// Stand-in for the Minecraft client: its level, renderer, models and connection.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The level being played, null before joining one. */
    @Nullable public ClientLevel level;
    /** The connection to the server, null before joining one. */
    @Nullable public ClientPacketListener connection;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }
}
