// Stand-in for Minecraft's RenderType: a named render layer (no GL state here).
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType SOLID = new RenderType("solid");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() { return SOLID; }

    @Override
    public String toString() {
        return name;
    }
}
