package com.mediatek.ngin3d;

import android.content.res.Resources;

//ViewContext interface
public interface ViewContext {

    int getWidth();
    int getHeight();

    /**
     * Initializes the internal application context and sets the window size.
     */
    void initialize(int w, int h,
                    Resources resources, String assetRoot, String assetFile);

     /**
      * Changes the window size after initialize has set it; both take width before height.
      */
     void resize(int w, int h);

    void setFogDensity(float density);

    public double getFps();

    void uninitialize();

    void addAssetPath(String path);

    /**
     * Sets the depth of field.
     *
     * @param enabled
     *            False sends no blur
     * @param focus
     *            Distance from camera to place where camera sees image
     *            sharp
     * @param focusRangeRatio
     *            Scales the blur amount
     */
    void setDepthOfField(boolean enabled, float focus, float focusRangeRatio);

    void setEyeZ(float value);

    /**
     * Sets viewer angle
     *
     * @param degrees
     *            Field of view in degrees, used in projection mode 1
     */
    void setFov(float degrees);

    /**
     * Sets the position of the camera and the point it looks at
     *
     * @param eye
     *            The position of the camera
     * @param target
     *            The point the camera looks at
     */
    void setCameraPose(Vector3 eye, Vector3 target);

    /**
     * Sets a new fog color
     *
     * @param color
     *            The new fog color
     */
    void setFogColor(Color2 color);

    /**
     * Attach the actor transform of a camera layer to this view.
     *
     * @param actor
     *            the actor.
     */
    void attachActor(Actor2 actor);

    int getFrameTime();
    int getLightZOrder();

    /**
     * create native Canvas which use to render bitmap data to texture.
     */
    CanvasTarget createCanvas(boolean yUp);

    /**
     * Create a view in the view context.
     *
     * @return the PresentationView.
     */
    PresentationView createView(boolean yUp);

    void setProjectionMode(int mode);

    @Deprecated
    void setCamera(String cameraName);

    @Deprecated
    String[] getCameraNames();

    void pause();
    /**
     * Set the callback interface here to get the notification with the first
     * frame ready.
     * If the callback is specified, it will notify when the first frame is
     * completely rendered.
     *
     * @param listener
     *            the notification.
     */
    void setListener(Listener listener);

    boolean render();

    void setMaxFps(int fps);

    void setOrthoSize(float value);

    void resume();

    ActorTransform createActorTransform();

    /**
     * Set the clip planes of the view.
     *
     * @param near
     * @param far
     */
    void setClipPlanes(float near, float far);

    /**
     * Returns a plain Object, so callers must cast to the type the implementation uses.
     */
    Object getScreenShot();

    Actor2 getActor();
}
