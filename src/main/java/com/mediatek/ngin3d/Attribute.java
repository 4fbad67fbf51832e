package com.mediatek.ngin3d;

/**
 * A node flag mask.
 */
public interface Attribute {
    Attribute toSource();

    Attribute combine(Attribute other);
}
