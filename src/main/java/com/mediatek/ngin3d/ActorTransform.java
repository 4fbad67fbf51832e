package com.mediatek.ngin3d;

/**
 * <p>
 * Interface for sending transformation commands from an Actor2 to Presentation
 * and View.
 * </p>
 *
 */
public interface ActorTransform extends Actor2 {
    /**
     * Set the field of view of the camera.
     *
     * @param fov the field of view.
     */
    void setCameraFov(float fov);

    /**
     * Set the near plane of the camera.
     *
     * @param near the near plane z value.
     */
    void setNearPlane(float near);

    /**
     * Set the far plane of the camera.
     *
     * @param far the far plane z value.
     */
    void setFarPlane(float far);

    /**
     * Set the orthographic width of the camera.
     *
     * @param width the width.
     */
    void setCameraWidth(float width);

    /**
     * Set the focus distance of the depth of field.
     *
     * @param distance the focus distance.
     */
    void setFocusDistance(float distance);

    /**
     * Set the focus range of the depth of field.
     *
     * @param range the focus range.
     */
    void setFocusRange(float range);

    /**
     * Set the blur factor of the depth of field.
     *
     * @param factor the blur factor.
     */
    void setFocusBlurFactor(float factor);

    /**
     * Set the motion blur factor.
     *
     * @param factor the motion blur factor.
     */
    void setMotionBlurFactor(float factor);

    void setNamedCamera(String cameraName);

    void setProjectionMode(int mode);

    /**
     * Links a PresentationView, such as a PlanePresentation, to this transform.
     */
    void setTargetImage(PresentationView view);

    /**
     * Set the viewport of the compositor.
     *
     * @param left the left side of the specified bound.
     * @param top the top side of the specified bound.
     * @param width the width of the viewport.
     * @param height the height of the viewport.
     */
    void setViewport(float left, float top, float width, float height);

    /**
     * Set the motion blur quality.
     *
     * @param quality the motion blur quality.
     */
    void setMotionBlurQuality(int quality);

    void setCameraPosition(Vector3 position);

    void setClearDepth(boolean clear);
    /**
     * Set the rotation of the camera.
     *
     * @param orientation the orientation.
     */
    void setCameraRotation(Orientation orientation);

    void setMotionBlurEnabled(boolean enabled);

    void setDepthOfFieldEnabled(boolean enabled);
}
