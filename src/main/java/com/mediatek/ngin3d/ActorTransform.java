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
     * Set X to the universal property of the actor.
     *
     * @param x the X needed to be set.
     */
    void setX(float x);

    /**
     * Set Y to the universal property of the actor.
     *
     * @param y the Y needed to be set.
     */
    void setY(float y);

    /**
     * Set Z to the universal property of the actor.
     *
     * @param z the Z needed to be set.
     */
    void setZ(float z);

    /**
     * Set ScaleX to the universal property of the actor.
     *
     * @param scale the ScaleX needed to be set.
     */
    void setScaleX(float scale);

    /**
     * Set ScaleY to the universal property of the actor.
     *
     * @param scale the ScaleY needed to be set.
     */
    void setScaleY(float scale);

    /**
     * Set RotationX to the universal property of the actor.
     *
     * @param val the RotationX needed to be set.
     */
    void setRotationX(float val);

    /**
     * Set RotationY to the universal property of the actor.
     *
     * @param val the RotationY needed to be set.
     */
    void setRotationY(float val);

    /**
     * Set RotationZ to the universal property of the actor.
     *
     * @param val the RotationZ needed to be set.
     */
    void setRotationZ(float val);

    void findNode(String nodeId);

    void setLayer(int layer);

    /**
     * Links a PresentationView, such as a PlanePresentation, to this transform.
     */
    void setView(PresentationView view);

    /**
     * Set the bound of the specified Actor2.
     *
     * @param left the left side of the specified bound.
     * @param top the top side of the specified bound.
     * @param right the right side of the specified bound.
     * @param bottom the bottom side of the specified bound.
     */
    void setBounds(float left, float top, float right, float bottom);

    /**
     * Set the specified alpha value to the actor.
     *
     * @param alpha the specified alpha value.
     */
    void setAlpha(int alpha);

    void setPaint(Vector3 paint);

    void setFlipped(boolean flipped);
    /**
     * Set the orientation to the actor.
     *
     * @param orientation the orientation.
     */
    void setOrientationValue(Orientation orientation);

    void setMotionBlurEnabled(boolean enabled);

    void setDepthOfFieldEnabled(boolean enabled);
}
