// Stand-in for Minecraft's ChunkMap: which players track a chunk.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /** Chunks a player sees around the one it stands in. */
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos chunk, boolean onlyOnWatchDistanceEdge) {
        return level.players().stream().filter(p -> {
            ChunkPos at = new ChunkPos(p.blockPosition());
            int d = Math.max(Math.abs(at.x() - chunk.x()), Math.abs(at.z() - chunk.z()));
            return onlyOnWatchDistanceEdge ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE;
        }).toList();
    }
}
