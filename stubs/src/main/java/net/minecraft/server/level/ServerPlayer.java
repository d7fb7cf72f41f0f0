// Stand-in for Minecraft's ServerPlayer: a player in a ServerLevel with a connection to its client.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level, GameType gameType) {
        super(level, gameType);
    }
}
