package com.mediatek.ngin3d;

/**
 * A width and a height, in pixels unless stated otherwise.
 */
public class Size {
    public float width;
    public float height;

    public Size() {
    }

    public Size(float width, float height) {
        set(width, height);
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
