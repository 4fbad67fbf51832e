package com.mediatek.ngin3d;

/**
 * This interface is for processing the dynamic properties changed event.
 * a proxy to process the dynamic content changed in an actor.
 */
public interface PropertyTarget {
    void setCollisionVisible(boolean visible);

    void setVisible(boolean visible);

    void setOpacity(int opacity);

    void setCollisionScale(Point3D scale);

    void setPosition(Vector3 position);

    void setCollisionPosition(Vector3 position);

    void setColor(Color2 color);

    void setCollisionRotation(Orientation rotation);

    void setRotation(Orientation rotation);

    void reset();

    void setCollisionShape(int mode);

    /**
     * Values are untyped, so caller and implementation must agree on the value's class.
     */
    void setUserData(Object userData);

    void setScale(Point3D scale);

    Object getUserData();

    void requestRender();
}
