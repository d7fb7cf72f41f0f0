// Stand-in for Minecraft's NBT string tag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    public Tag copy() {
        return this;
    }

    public String getAsString() {
        return value;
    }
}
