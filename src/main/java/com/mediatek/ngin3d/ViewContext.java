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
     void setSize(int w, int h);

    void setDensity(float densityFactor);

    public double getScaleFactor();

    void destroy();

    void setTitle(String title);

    /**
     * Sets whether to use perspective or orthogonal projection.
     *
     * @param perspective
     *            True for perspective projection False for orthogonal
     *            projection
     * @param zNear
     *            Distance from camera to place where camera sees image
     *            without magnification
     * @param zFar
     *            Distance in front of camera where image is still visible.
     */
    void setProjection(boolean perspective, float zNear, float zFar);

    void setZoom(float zoom);

    /**
     * Sets viewer angle (upRad) relative to 2D plane
     *
     * @param rad
     *            Viewing angle relative to play plane in radians
     */
    void setTilt(float rad);

    /**
     * Sets the center of the viewport, often the position of the camera
     *
     * @param center
     *            The center of the viewport
     * @param eye
     *            The over-the-eye point of the viewport
     */
    void setViewport(Vector3 center, Vector3 eye);

    /**
     * Sets a new background color
     *
     * @param color
     *            The new opaque background color
     */
    void setBackgroundColor(Color2 color);

    /**
     * Set the actor of this view.
     *
     * @param actor
     *            the actor.
     */
    void setActor(Actor2 actor);

    int getDisplayWidth();
    int getDisplayHeight();

    /**
     * get native Canvas which use to render bitmap data to texture.
     * @param create create the canvas if it doesn't exist.
     */
    CanvasTarget getCanvas(boolean create);

    /**
     * Get the view in the view context.
     *
     * @param create
     *            true - when the client actually needs to use the
     *            view.
     * @return the PresentationView.
     */
    PresentationView getView(boolean create);

    void setMode(int viewmode);

    @Deprecated
    void setLabel(String string);

    @Deprecated
    String[] getLabels();

    void refresh();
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

    boolean isReady();

    void setLayer(int id);

    void setOpacity(float alpha);

    void update();

    ActorTransform getTransform();

    /**
     * Set the position of the view.
     *
     * @param x
     * @param y
     */
    void setPosition(float x, float y);

    /**
     * Returns a plain Object, so callers must cast to the type the implementation uses.
     */
    Object getRoot();

    Actor2 getActor();
}
