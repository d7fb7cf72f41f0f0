// Stand-in for FML's ModConfig: a registered config spec and the file it is read from.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    /** e.g. syvevan-common.toml, under the game's config/ folder. */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml";
    }
}
