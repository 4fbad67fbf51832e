package com.mediatek.ngin3d;

/**
 * A point or direction in 3D space. When normalized is true, x and y are fractions of the
 * viewport width and height instead of pixels; z is never scaled.
 */
public class Vector3 implements DebugDescribable {
    public float x;
    public float y;
    public float z;
    public boolean normalized;

    public Vector3() {
    }

    public Vector3(float x, float y) {
        this(x, y, 0, false);
    }

    public Vector3(float x, float y, boolean normalized) {
        this(x, y, 0, normalized);
    }

    public Vector3(float x, float y, float z) {
        this(x, y, z, false);
    }

    public Vector3(float x, float y, float z, boolean normalized) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.normalized = normalized;
    }

    public Vector3(Vector3 other) {
        this(other.x, other.y, other.z, other.normalized);
    }

    @Override
    public String toString() {
        return "Vector3:[" + x + ", " + y + ", " + z + (normalized ? ", normalized]" : "]");
    }

    @Override
    public String describe() {
        return "{" + toString() + "}";
    }
}
