/*
 * Mutable 3D point with value equality: equals and hashCode work on the three float coordinates,
 * and describe adds braces around the toString text for debug output.
 */
package com.mediatek.ngin3d;

/**
 * A point in 3D space.
 */
public class Point3D implements DebugDescribable {
    public float x;
    public float y;
    public float z;

    public Point3D() {
    }

    public Point3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point3D point3D = (Point3D) o;

        // Float.compare treats NaN as equal to NaN and -0.0f as different from 0.0f, unlike ==.
        if (Float.compare(point3D.x, x) != 0) return false;
        if (Float.compare(point3D.y, y) != 0) return false;
        if (Float.compare(point3D.z, z) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Because -0.0f != +0.0f is false, both zeros hash to 0, so (1,0,0) hashes to
        // floatToIntBits(1f)*961, wrapping on int overflow.
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (z != +0.0f ? Float.floatToIntBits(z) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Point:[" + x + ", " + y + ", " + z + "]";
    }

    @Override
    public String describe() {
        return "{" + "Point:[" + x + ", " + y + ", " + z + "]}";
    }
}
