// Stand-in for Blaze3D's VertexFormat: an ordered list of elements, laid out back to back.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<VertexFormatElement> elements;

    public VertexFormat(List<VertexFormatElement> elements) {
        this.elements = List.copyOf(elements);
    }

    public int getVertexSize() {
        return elements.stream().mapToInt(VertexFormatElement::byteSize).sum();
    }

    /** Byte offset of {@code element}; -1 when the format lacks it. */
    public int getOffset(VertexFormatElement element) {
        int offset = 0;
        for (VertexFormatElement e : elements) {
            if (e.equals(element)) return offset;
            offset += e.byteSize();
        }
        return -1;
    }
}
