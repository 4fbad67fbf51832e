package com.mediatek.ngin3d;

/**
 * A default point that marks "not set yet"; Sprite.getAnchorPoint replaces it with a real Vector3.
 */
class PlaceholderPoint extends Vector3 {
    PlaceholderPoint(float x, float y) {
        super(x, y);
    }
}
