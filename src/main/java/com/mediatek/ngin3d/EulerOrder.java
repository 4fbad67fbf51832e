/*
 * Each constant keeps three unit axes in the order its name gives them; for example ZYX returns Z
 * as the first axis, Y as the second and X as the third.
 */
package com.mediatek.ngin3d;

/**
 * The order in which the three Euler angles are applied, named by their axes.
 */
public enum EulerOrder {
    XYZ(Vector32.UNIT_X, Vector32.UNIT_Y, Vector32.UNIT_Z),
    XZY(Vector32.UNIT_X, Vector32.UNIT_Z, Vector32.UNIT_Y),
    YXZ(Vector32.UNIT_Y, Vector32.UNIT_X, Vector32.UNIT_Z),
    YZX(Vector32.UNIT_Y, Vector32.UNIT_Z, Vector32.UNIT_X),
    ZXY(Vector32.UNIT_Z, Vector32.UNIT_X, Vector32.UNIT_Y),
    ZYX(Vector32.UNIT_Z, Vector32.UNIT_Y, Vector32.UNIT_X);

    /**
     * Each getter returns the Vector32 unit constant itself, the object that was given to the
     * constructor.
     */
    private final Vector32 first;
    private final Vector32 second;
    private final Vector32 third;

    EulerOrder(Vector32 first, Vector32 second, Vector32 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Vector32 getFirstAxis() {
        return first;
    }

    public Vector32 getSecondAxis() {
        return second;
    }

    public Vector32 getThirdAxis() {
        return third;
    }
}
