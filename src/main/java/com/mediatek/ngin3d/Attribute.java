package com.mediatek.ngin3d;

/**
 * A node flag mask.
 */
public interface Attribute {
    Attribute inverse();

    Attribute combine(Attribute other);
}
