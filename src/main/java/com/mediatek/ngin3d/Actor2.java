package com.mediatek.ngin3d;

import android.graphics.Bitmap;

public interface Actor2 {
    void invalidate();

    /**
     * Get the orientation of the Actor2.
     * @return the orientation of the Actor2.
     */
    Orientation getOrientation();

    /**
     * Get the scale of the Actor2.
     * @return the scale of the Actor2.
     */
    Point3D getScale();

    /**
     * Set an userdata of the Actor2. Actors can be associated
     * with some userdata in order to retrieve them later with
     * getData().
     *
     * @param userdata a Java object containing user-data.
     */
    void setUserData(Object userdata);

    /**
     * Get the userdata of the Actor2.
     * @return the userdata a Java object containing user-data.
     */
    Object getData();

    void setColor(Color2 color);

    public boolean isVisible();
    public boolean isEnabled();

    /**
     * Returns whether any material of this Actor2 is marked DYNAMIC.
     *
     * @return true if this actor has a dynamic material.
     */
    boolean isDynamic();

    public void setVisible(boolean visible);


    void detach();

    /**
     * add child to this actor.
     * @param actor child actor.
     */
    void addChild(Actor2 actor);

    Vector3 getPosition(boolean normalized);

    /**
     * Classes which maintain a Actor2 can expose the movable properties
     * by this function. Using a reference of the object which had
     * been get by this function, the client is able to specify the desired
     * values for properties.
     */
    public PropertyTarget findChild(String name);

    void setOpacity(int opacity);

    void setAnchorPoint(Vector3 anchorPoint);

    void setClipRegion(Rect2 rect);

    /**
     * The returned ActorState carries an actor, a PropertyTarget handler and the ray and hit vectors.
     */
    ActorState hitTest(Vector3 point, ActorTransform transform);

    void setMaterial(String name);

    public void setChildMaterial(String childName,String materialName);

    void setTexture(String texturename, String texturePath);

    public void setChildTexture(String childName,String materialName,String filePath);

    void setBitmapTexture(String name, Bitmap bmp);

    public void setChildBitmapTexture(String childName, String name, Bitmap bmp);

    void setScale(Point3D scale);

    void setRotation(Orientation rotation);

    void setPosition(Vector3 position);

    void setVectorProperty(String name, Vector3 v);

    public void setChildVectorProperty(String childName, String name, Vector3 v);

    void setFloatProperty(String name, float f);

    public void setChildFloatProperty(String childName,String name, float f);

    void setIntProperty(String name, int i);

    public void setChildIntProperty(String childName,String name, int i);

    public void setBoolProperty(String name,boolean b);

    public void setChildBoolProperty(String childName,String name, boolean b);

    public void setName(String name);
}
