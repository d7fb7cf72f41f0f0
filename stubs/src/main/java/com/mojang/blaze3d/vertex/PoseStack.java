// Stand-in for Blaze3D's PoseStack: the matrix stack handed to item transforms (only passed around here).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
