package com.mediatek.ngin3d;

/**
 * A rotation, held as a quaternion.
 */
public class Orientation {
    private final Quaternion quaternion;

    /**
     * @param normalize whether to scale the quaternion to unit length
     */
    public Orientation(float w, float x, float y, float z, boolean normalize) {
        quaternion = new Quaternion().set(w, x, y, z);
        if (normalize) {
            quaternion.normalize();
        }
    }

    private Orientation(Quaternion quaternion) {
        this.quaternion = quaternion;
    }

    public Quaternion getQuaternion() {
        return quaternion;
    }

    /**
     * Builds the rotation that turns u1 onto the direction of v1 and brings u2 into the plane of
     * v1 and v2, on the side of v2. For example, a camera looking along -z by default is turned
     * by fromVectors((0,0,-1), direction, (0,1,0), up) to look along direction with up as its up.
     */
    public static Orientation fromVectors(Vector32 u1, Vector32 v1, Vector32 u2, Vector32 v2) {
        Vector32 a = u1.normalized();
        Vector32 b = v1.normalized();

        // Shortest arc from a to b; opposite vectors turn half way round any perpendicular axis.
        Quaternion q;
        float cos = Vector32.dot(a, b);
        if (cos < -0.999999f) {
            q = new Quaternion(a.perpendicular(), 180);
        } else {
            Vector32 axis = Vector32.cross(a, b);
            q = new Quaternion().set(1 + cos, axis.x, axis.y, axis.z).normalize();
        }

        // Then about b, from where u2 has been turned to, onto v2; both taken square to b.
        Vector32 from = q.rotate(u2.subtractScaled(Vector32.dot(u2, a), a));
        Vector32 to = v2.subtractScaled(Vector32.dot(v2, b), b);
        float angle = (float) Math.toDegrees(Math.atan2(
                Vector32.dot(Vector32.cross(from, to), b), Vector32.dot(from, to)));
        q.multiply(new Quaternion(b, angle));
        return new Orientation(q);
    }
}
