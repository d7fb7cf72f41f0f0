// Stand-in for Minecraft's DetectedVersion: the running game version (1.21.1) and its pack formats.
package net.minecraft;

import net.minecraft.server.packs.PackType;

/**
 * Server data packs get 48 and every other pack type gets 34.
 */
public final class DetectedVersion {
    public static final DetectedVersion BUILT_IN = new DetectedVersion(34, 48);
    private final int resourcePackVersion;
    private final int dataPackVersion;

    private DetectedVersion(int resourcePackVersion, int dataPackVersion) {
        this.resourcePackVersion = resourcePackVersion;
        this.dataPackVersion = dataPackVersion;
    }

    public int getPackVersion(PackType type) {
        return type == PackType.SERVER_DATA ? dataPackVersion : resourcePackVersion;
    }
}
