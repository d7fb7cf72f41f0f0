// Stand-in for Minecraft's Packet: something sent to a client, applied there to its level.
package net.minecraft.network.protocol;

import net.minecraft.client.multiplayer.ClientLevel;

public interface Packet<T> {
    void handle(ClientLevel level);
}
