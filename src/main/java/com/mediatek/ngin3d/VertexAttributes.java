package com.mediatek.ngin3d;

/**
 * Creates the node flags at indices 0 to 3; only the visibility flag defaults to true.
 */
class VertexAttributes {
    public VertexAttributes(AttributeSource source) {
        visibleFlag = source.createFlagMask(0, true);
        layerFlag0 = source.createFlagMask(1, false);
        layerFlag1 = source.createFlagMask(2, false);
        collisionFlag = source.createFlagMask(3, false);
    }

    final public Attribute visibleFlag;
    final public Attribute layerFlag0;
    final public Attribute layerFlag1;
    final public Attribute collisionFlag;
}
