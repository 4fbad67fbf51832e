package com.mediatek.ngin3d;

public interface RayApi {
    float getPositionX();

    float getPositionY();

    float getPositionZ();

    float getDirectionX();

    float getDirectionY();

    float getDirectionZ();

    /**
     * Sets the ray from the camera through a point of a viewport of the given size.
     */
    void setToCameraRay(CameraApi camera, float width, float height, float x, float y);
}
