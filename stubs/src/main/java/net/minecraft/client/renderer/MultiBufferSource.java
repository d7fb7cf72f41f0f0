// Stand-in for Minecraft's MultiBufferSource: the buffers an item renderer draws into (only passed around here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
