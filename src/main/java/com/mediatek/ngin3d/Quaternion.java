/*
 * Quaternion holds a rotation as four floats, built from an axis and an angle in degrees or from
 * three Euler angles, combined with multiply and applied to vectors with rotate and rotateInverse.
 * setEulerAngles builds one quaternion per axis and multiplies them together. toEulerAngles goes
 * the other way by rotating unit axes and reading angles back with atan2 and asin, and it logs a
 * warning near a singularity. The mutators overwrite this instance and return it, so calls can be
 * chained. rotate, rotateInverse and getAngle expect unit length, which normalize restores.
 */
package com.mediatek.ngin3d;

import android.util.Log;

/**
 * Quaternion is a numerical representation of rotation of 3D coordinate system
 * into a another 3D coordinate system.
 */
public class Quaternion {
    /**
     * w is the scalar part and x, y, z the vector part; the identity rotation is (1,0,0,0).
     */
    private float w, x, y, z;

    public Quaternion() {
        setIdentity();
    }

    public Quaternion(final Vector32 axis, final float angle) {
        setAxisAngle(axis, angle);
    }

    /**
     * The components are stored as given, without normalizing.
     */
    public final Quaternion set(final float w, final float x, final float y, final float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public final Quaternion setAxisAngle(Vector32 axis, final float angle) {
        // The axis need not be unit length, because dividing the sine by its length scales it; for
        // example, axis (0,0,2) at 90 degrees gives a half angle of 45 degrees, sin/length =
        // 0.3536, so z = 0.7071 and w = 0.7071.
        double axisLength = axis.length();
        if (axisLength != 0.0f) {
            // radian
            double angleRadians = Math.toRadians((double) angle) * 0.5;
            double sin = Math.sin(angleRadians) / axisLength;
            return set(
                (float) Math.cos(angleRadians),
                (float) (axis.x * sin),
                (float) (axis.y * sin),
                (float) (sin * axis.z)
            );
        } else {
            // A zero-length axis has no direction, so no rotation can be built from it.
            throw new PresentationException("MathRuntimeException");
        }
    }

    @Override
    public String toString() {
        return "[" + w + "|" + x + "|" + y + "|" + z + "]";
    }

    public Quaternion setEulerAngles(final EulerOrder order, final float x, final float y, final float z) {
        // Angles are in degrees, each about the axis the order names; q2.multiply(q3) overwrites
        // q2, and the final product is copied into this, giving q3·q2·q in multiply's convention.
        Quaternion q = new Quaternion(order.getFirstAxis(), x);
        Quaternion q2 = new Quaternion(order.getSecondAxis(), y);
        Quaternion q3 = new Quaternion(order.getThirdAxis(), z);
        q.multiply(q2.multiply(q3));
        w = q.w;
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
        return this;
    }

    /**
     * Equals 1 for a unit quaternion.
     */
    public float lengthSquared() {
        return w * w + x * x + y * y + z * z;
    }

    public Quaternion normalize() {
        float len = lengthSquared();
        // Rescaling is skipped for a zero quaternion, to avoid dividing by zero, and when the
        // length is already within 1e-5 of 1; for example, (2,0,0,0) gives len 4, then sqrt 2, and
        // becomes (1,0,0,0).
        if (len != 0.0F && Math.abs(len - 1) > 1e-05F) {
            len = (float) Math.sqrt(len);
            z /= len;
            w /= len;
            x /= len;
            y /= len;
        }
        return this;
    }

    public Quaternion multiply(final Quaternion q2) {
        // Computes the Hamilton product q2·this, with q2 on the left, into this; the new values go
        // into temporaries first so that each line still reads the old components.
        final float nw = q2.w * w - (q2.x * x + q2.y * y + q2.z * z);
        final float nx = q2.x * w + q2.w * x + q2.y * z - q2.z * y;
        final float ny = q2.y * w + q2.w * y + q2.z * x - q2.x * z;
        final float nz = q2.z * w + q2.w * z + q2.x * y - q2.y * x;
        w = nw;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }

    public final Quaternion setIdentity() {
        return set(1, 0, 0, 0);
    }

    @Override
    public boolean equals(Object object) {
        boolean ret = true;
        if (this == object) {
            ret = true;
        } else if (!(object instanceof Quaternion)) {
            ret = false;
        } else {
            Quaternion q = (Quaternion) object;
            // Components are compared exactly, with no tolerance, so rotations that differ only by
            // rounding compare unequal.
            if (w != q.w || x != q.x || y != q.y || z != q.z) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Zero components contribute 0, so 0.0f and -0.0f hash alike, which matches equals, where
        // != treats them as equal.
        int hash = (w != 0.0F ? Float.floatToIntBits(w) : 0);
        hash = 31 * hash + (x != 0.0F ? Float.floatToIntBits(x) : 0);
        hash = 31 * hash + (y != 0.0F ? Float.floatToIntBits(y) : 0);
        hash = 31 * hash + (z != 0.0F ? Float.floatToIntBits(z) : 0);
        return hash;
    }

    public Vector32 getAxis() {
        // The length of the vector part is zero for the identity; any axis fits a zero rotation,
        // so +X is returned.
        double l = x * x + y * y + z * z;
        if (l == 0.0D) {
            return new Vector32(1.0F, 0.0F, 0.0F);
        }

        float inv = 1.0F / (float) Math.sqrt(l);
        return new Vector32(x * inv, y * inv, inv * z);
    }

    public float getAngle() {
        // acos(w) is half the angle, so it is doubled; for example, w = 0.7071 gives 2 × 45 = 90
        // degrees. Math.acos returns NaN when |w| > 1, so an unnormalized quaternion can yield
        // NaN.
        return 2.0F * (float) Math.toDegrees(Math.acos(w));
    }

    public float[] toEulerAngles(final EulerOrder order) {
        float first, second, third;
        Vector32 uX;
        Vector32 uY;
        Vector32 uZ;
        // Each branch rotates one unit axis forward and another backward, takes the middle angle
        // from asin of one component, and takes the outer angles from atan2; when that component
        // nears ±1, the outer angles cannot be told apart, so a warning is logged but values are
        // still returned.
        if (order == EulerOrder.XYZ) {
            uZ = rotateInverse(Vector32.UNIT_Z);
            uX = rotate(Vector32.UNIT_X);
            if (uX.z < -0.9999999999 || uX.z > 0.9999999999) {
                Log.w("Quaternion", "Touch Cardan Euler Singularity");
            }
            first = (float) -Math.toDegrees(Math.atan2(-uZ.y, uZ.z));
            second = (float) -Math.toDegrees(Math.asin(uX.z));
            third = (float) -Math.toDegrees(Math.atan2(-uX.y, uX.x));
        } else if (order == EulerOrder.XZY) {
            uY = rotateInverse(Vector32.UNIT_Y);
            uX = rotate(Vector32.UNIT_X);
            if (uX.y < -0.9999999999 || uX.y > 0.9999999999) {
                Log.w("Quaternion", "Touch Cardan Euler Singularity");
            }
            first = (float) -Math.toDegrees(Math.atan2(uY.z, uY.y));
            second = (float) -Math.toDegrees(-Math.asin(uX.y));
            third = (float) -Math.toDegrees(Math.atan2(uX.z, uX.x));
        } else if (order == EulerOrder.YXZ) {
            uZ = rotateInverse(Vector32.UNIT_Z);
            uY = rotate(Vector32.UNIT_Y);
            if (uY.z < -0.9999999999 || uY.z > 0.9999999999) {
                Log.w("Quaternion", "Touch Cardan Euler Singularity");
            }
            first = (float) -Math.toDegrees(Math.atan2(uZ.x, uZ.z));
            second = (float) -Math.toDegrees(-Math.asin(uY.z));
            third = (float) -Math.toDegrees(Math.atan2(uY.x, uY.y));
        } else if (order == EulerOrder.YZX) {
            uX = rotateInverse(Vector32.UNIT_X);
            uY = rotate(Vector32.UNIT_Y);
            if (uY.x < -0.9999999999 || uY.x > 0.9999999999) {
                Log.w("Quaternion", "Touch Cardan Euler Singularity");
            }
            first = (float) -Math.toDegrees(Math.atan2(-uX.z, uX.x));
            second = (float) -Math.toDegrees(Math.asin(uY.x));
            third = (float) -Math.toDegrees(Math.atan2(-uY.z, uY.y));
        } else if (order == EulerOrder.ZXY) {
            uY = rotateInverse(Vector32.UNIT_Y);
            uZ = rotate(Vector32.UNIT_Z);
            if (uZ.y < -0.9999999999 || uZ.y > 0.9999999999) {
                Log.w("Quaternion", "Touch Cardan Euler Singularity");
            }
            first = (float) -Math.toDegrees(Math.atan2(-uY.x, uY.y));
            second = (float) -Math.toDegrees(Math.asin(uZ.y));
            third = (float) -Math.toDegrees(Math.atan2(-uZ.x, uZ.z));
        } else {
            uX = rotateInverse(Vector32.UNIT_X);
            uZ = rotate(Vector32.UNIT_Z);
            if (uZ.x < -0.9999999999 || uZ.x > 0.9999999999) {
                Log.w("Quaternion", "Touch Cardan Euler Singularity");
            }
            first = (float) -Math.toDegrees(Math.atan2(uX.y, uX.x));
            second = (float) -Math.toDegrees(-Math.asin(uZ.x));
            third = (float) -Math.toDegrees(Math.atan2(uZ.y, uZ.z));
        }
        // The angles are in degrees, in the same first, second, third sense as setEulerAngles.
        return new float[] { first, second, third };
    }

    /**
     * The following method rotates a point <code>v</code> by this quaternion.
     * The quaternion is assumed to have unit length, this is not checked, but
     * assumed.
     * 
     * @param v
     *            the vector to be rotated
     * @return the rotated vector
     */
    public Vector32 rotate(Vector32 v) {
        float vx = v.x;
        float vy = v.y;
        float vz = v.z;
        // This is the formula of rotateInverse with w negated; (-w,x,y,z) rotates like the
        // conjugate, so the two methods undo each other. For example, with 90 degrees about Z (w =
        // z = 0.7071), rotate maps (1,0,0) to (0,1,0).
        float dot = x * vx + y * vy + z * vz;
        float negW = -w;
        return new Vector32(((vx * negW - (y * vz - z * vy)) * negW + x * dot) * 2.0F - vx,
                ((vy * negW - (z * vx - x * vz)) * negW + y * dot) * 2.0F - vy,
                ((vz * negW - (vy * x - vx * y)) * negW + z * dot) * 2.0F - vz);
    }

    /**
     * The following method rotates a point <code>v</code> by this quaternion's
     * inverse. The quaternion is assumed to have unit length, this is not
     * checked, but assumed.
     * 
     * @param v
     *            the vector to be rotated
     * @return the rotated vector
     */
    public Vector32 rotateInverse(Vector32 v) {
        final float vx = v.x;
        final float vy = v.y;
        final float vz = v.z;
        final float dot = x * vx + y * vy + z * vz;
        // For the same 90-degree Z rotation, (1,0,0) gives x2 = 0 and y2 = -0.7071 × 0.7071 × 2 =
        // -1, so the result is (0,-1,0); the identity returns v unchanged because dot is 0 and the
        // terms reduce to 2v - v.
        final float x2 = (w * (w * vx - (y * vz - z * vy)) + x * dot) * 2.0F - vx;
        final float y2 = (w * (w * vy - (z * vx - x * vz)) + y * dot) * 2.0F - vy;
        final float z2 = ((w * vz - (vy * x - vx * y)) * w + z * dot) * 2.0F - vz;
        return new Vector32(x2, y2, z2);
    }

    public float getW() {
        return w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
