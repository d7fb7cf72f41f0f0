// Stand-in for Blaze3D's DefaultVertexFormat: the block vertex layout that baked quads use.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    /** Position, color, UV0, lightmap UV2, normal: 32 bytes, UV0 at byte 16. */
    public static final VertexFormat BLOCK = new VertexFormat(List.of(
            VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.UV0,
            VertexFormatElement.UV2, VertexFormatElement.NORMAL));

    private DefaultVertexFormat() {}
}
