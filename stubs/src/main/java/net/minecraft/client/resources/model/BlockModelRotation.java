// Stand-in for Minecraft's BlockModelRotation: the model-state rotation used when baking (identity only here).
package net.minecraft.client.resources.model;

public enum BlockModelRotation {
    X0_Y0
}
