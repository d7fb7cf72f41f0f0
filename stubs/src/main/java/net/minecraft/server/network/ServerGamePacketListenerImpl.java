// Stand-in for Minecraft's server-side connection of a player: keeps what was sent, and applies it to the player's client level if there is one.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.Packet;

import org.jetbrains.annotations.Nullable;

public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();
    /** The level of the client at the other end, if it is in this process. */
    @Nullable public ClientLevel client;

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (client != null) packet.handle(client);
    }
}
