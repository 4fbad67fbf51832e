/*
 * Carries a shadow's radius, x and y offsets and int colour as public fields; the package-private
 * constructor limits creation to this package, and describe nests the values in two brace levels.
 */
package com.mediatek.ngin3d;

/**
 * Internal data structure for shadow layer.
 */
public class ShadowLayerParams implements DebugDescribable {
    public float radius;
    public float x;
    public float y;
    public int color;

    ShadowLayerParams(float radius, float x, float y, int color) {
        this.radius = radius;
        this.x = x;
        this.y = y;
        this.color = color;
    }

    @Override
    public String toString() {
        return "ShadowLayer: radius : " + radius + ", x : " + x + ", y : " + y + ", color : " + color;
    }

    @Override
    public String describe() {
        return "{" + "ShadowLayer: {radius : " + radius + ", x : " + x + ", y : " + y + ", color : " + color + "}}";
    }
}
