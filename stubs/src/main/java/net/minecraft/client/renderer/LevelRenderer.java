// Stand-in for Minecraft's LevelRenderer: keeps which chunk sections are marked for rebuild.
package net.minecraft.client.renderer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class LevelRenderer {
    /** Section coordinates (block coordinates >> 4) waiting to be rebuilt. */
    public final Set<BlockPos> dirtySections = new HashSet<>();

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        for (int x = minX >> 4; x <= maxX >> 4; x++)
            for (int y = minY >> 4; y <= maxY >> 4; y++)
                for (int z = minZ >> 4; z <= maxZ >> 4; z++) dirtySections.add(new BlockPos(x, y, z));
    }
}
