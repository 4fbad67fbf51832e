package com.mediatek.ngin3d;

/**
 * Looks up attributes at indices 0 to 3; only the position lookup passes true.
 */
class VertexAttributes {
    public VertexAttributes(AttributeSource source) {
        positionAttr = source.getAttribute(0, true);
        colorAttr = source.getAttribute(1, false);
        texCoordAttr = source.getAttribute(2, false);
        extraAttr = source.getAttribute(3, false);
    }

    final public Attribute positionAttr;
    final public Attribute colorAttr;
    final public Attribute texCoordAttr;
    final public Attribute extraAttr;
}
