package com.mediatek.ngin3d;

/**
 * A scene node drawn with a material.
 */
public interface MaterialNode extends Node {
    AppearanceApi getAppearance();
}
