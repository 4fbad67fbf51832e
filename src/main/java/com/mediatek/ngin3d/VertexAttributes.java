package com.mediatek.ngin3d;

/**
 * Looks up attributes at indices 0 to 3; only the position lookup passes true.
 */
class VertexAttributes {
    public VertexAttributes(AttributeSource source) {
        positionAttr = source.createFlagMask(0, true);
        colorAttr = source.createFlagMask(1, false);
        texCoordAttr = source.createFlagMask(2, false);
        extraAttr = source.createFlagMask(3, false);
    }

    final public Attribute positionAttr;
    final public Attribute colorAttr;
    final public Attribute texCoordAttr;
    final public Attribute extraAttr;
}
