// Stand-in for Minecraft's NBT int tag.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    public Tag copy() {
        return this;
    }

    public String getAsString() {
        return Integer.toString(value);
    }
}
