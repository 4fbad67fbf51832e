package com.mediatek.ngin3d;

public interface CameraApi extends Node {
    /**
     * 0: orthographic, 1: perspective.
     */
    void setProjectionType(int type);

    void setFov(int index, float fov);

    /**
     * The width of the orthographic view.
     */
    void setSize(float width);

    void setNear(float near);

    float getNear();

    void setFar(float far);

    float getFar();
}
