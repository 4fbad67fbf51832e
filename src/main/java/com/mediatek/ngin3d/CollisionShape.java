package com.mediatek.ngin3d;

/**
 * A shape that rays can be cast against, placed by a scene node's transform.
 */
public interface CollisionShape {
    void updateTransform(Node node);

    boolean raycast(RayApi ray);

    float getDistance();

    float getRaycastNormalX();

    float getRaycastNormalY();

    float getRaycastNormalZ();
}
