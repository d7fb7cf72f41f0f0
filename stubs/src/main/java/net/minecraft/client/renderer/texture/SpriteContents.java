// Stand-in for Minecraft's SpriteContents: a sprite's texture id and pixel size (no image data).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record SpriteContents(ResourceLocation name, int width, int height) {
}
