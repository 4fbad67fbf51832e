package com.mediatek.ngin3d;

/**
 * This interface is for processing the dynamic properties changed event.
 * a proxy to process the dynamic content changed in an actor.
 */
public interface PropertyTarget {
    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setFrame(int index);

    void setTranslation(Point3D offset);

    void setPaint(Vector3 paint);

    void setStroke(Vector3 paint);

    void setFilter(Color2 paint);

    void setRotation(Orientation rotation);

    void setOrientation(Orientation orientation);

    void reset();

    void setMode(int mode);

    /**
     * Values are untyped, so caller and implementation must agree on the value's class.
     */
    void setValue(Object value);

    void setVector(Point3D vector);

    Object getValue();

    void dispose();
}
