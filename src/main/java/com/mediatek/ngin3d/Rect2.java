/*
 * A mutable rectangle whose four public edges are set together by set or copied from another
 * Rect2.
 */
package com.mediatek.ngin3d;

/**
 * A rectangle in pixel coordinates, y pointing down.
 */
public class Rect2 {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Rect2() {
    }

    /**
     * Copies the four edge values of other, so later changes to either rectangle leave the other
     * as it was.
     */
    public Rect2(Rect2 other) {
        set(other.left, other.top, other.right, other.bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
