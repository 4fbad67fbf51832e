/*
 * Vector3 subtype adding arithmetic: every vector-valued method returns a new Vector32, and no
 * method changes this or its arguments.
 */
package com.mediatek.ngin3d;

/**
 * 3-component vector.
 */
public class Vector32 extends Vector3 {
    public static final Vector32 UNIT_X = new Vector32(1.0f, 0.0f, 0.0f);
    public static final Vector32 UNIT_Y = new Vector32(0.0f, 1.0f, 0.0f);
    public static final Vector32 UNIT_Z = new Vector32(0.0f, 0.0f, 1.0f);

    public Vector32(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector32() {
        super();
    }

    public Vector32 add(Vector32 rhs) {
        return new Vector32(this.x + rhs.x, this.y + rhs.y, this.z + rhs.z);
    }

    /**
     * Returns this - lhs*scale, so (5,5,5).subtractScaled(2, (1,0,0)) gives (3,5,5).
     */
    public Vector32 subtractScaled(float scale, Vector32 lhs) {
        return new Vector32(this.x - lhs.x * scale, this.y - lhs.y * scale, this.z - lhs.z * scale);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public Vector32 normalized() {
        float len = length();
        // A zero-length vector can't be divided, so it maps to the zero vector instead of NaNs.
        if (len > 0) {
            return new Vector32(x / len, y / len, z / len);
        } else {
            return new Vector32(0, 0, 0);
        }
    }

    public static float dot(Vector32 v1, Vector32 v2) {
        return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
    }

    public static Vector32 cross(Vector32 v1, Vector32 v2) {
        return new Vector32(v1.y * v2.z - v1.z * v2.y,
                v1.z * v2.x - v1.x * v2.z,
                v1.x * v2.y - v1.y * v2.x);
    }

    public Vector32 perpendicular() {
        // A component within 0.6 of the length leaves the other two with at least 0.64 of the
        // squared length, and two large components give at least 0.72 of it, so no branch takes
        // the square root of zero; a zero length throws instead.
        float threshold = 0.6f * length();
        if (threshold == 0.0f) {
            throw new PresentationException("MathArithmeticException");
        }
        Vector32 v;
        // Each branch zeroes one component and swaps and negates the other two, so the dot product
        // with this is zero and the result has unit length.
        if (x >= -threshold && x <= threshold) {
            float f = 1.0f / (float) Math.sqrt(y * y + z * z);
            v = new Vector32(0.0f, f * z, -f * y);

        } else if (y >= -threshold && y <= threshold) {
            float f = 1.0f / (float) Math.sqrt(x * x + z * z);
            // (1,0,0) lands here: f = 1, giving (-0.0, 0, 1), the unit z vector.
            v = new Vector32(-f * z, 0.0f, f * x);
        } else {
            float f = 1.0f / (float) Math.sqrt(x * x + y * y);
            v = new Vector32(f * y, -f * x, 0.0f);
        }

        return v;
    }
};
