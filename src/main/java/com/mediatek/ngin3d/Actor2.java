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

    void setColor(Color2 background);

    public boolean isVisible();
    public boolean isEnabled();

    /**
     * Returns whether this Actor2 has been attached to the root node.
     *
     * @return true if this actor has been attached to a root actor.
     */
    boolean isAttached();

    public void setVisible(boolean visible);


    void detach();

    /**
     * add child to this actor.
     * @param actor child actor.
     */
    void addChild(Actor2 actor);

    Vector3 getChild(boolean Correaltion);

    /**
     * Classes which maintain a Actor2 can expose the movable properties
     * by this function. Using a reference of the object which had
     * been get by this function, the client is able to specify the desired
     * values for properties.
     */
    public PropertyTarget findChild(String name);

    void setOwnAlpha(int alpha);

    void translateBy(Vector3 offset);

    void setClipRegion(Rect2 rect);

    /**
     * The returned ActorState carries an actor, a PropertyTarget handler and four paint vectors.
     */
    ActorState pick(Vector3 point, ActorTransform transform);

    void applyAnimation(String name);

    public void applyAnimationToChild(String childName,String actionMaterial);

    void setTexture(String texturename, String texturePath);

    /**
     * Each setChild method takes the child name first, then the arguments of its non-child
     * counterpart.
     */
    public void setChildTexture(String childName,String materialName,String filePath);

    void setBitmapTexture(String name, Bitmap bmp);

    public void setChildBitmapTexture(String childName, String name, Bitmap bmp);

    /**
     * PlanePresentation stores this argument as its scale, which getScale returns.
     */
    void setRotation(Point3D rotation);

    void setTransform(Orientation orient);

    void translate(Vector3 v);

    void setVectorProperty(String name, Vector3 v);

    public void setChildVectorProperty(String childName, String name, Vector3 v);

    void setFloatProperty(String name, float f);

    public void setChildFloatProperty(String childName,String name, float f);

    void setIntProperty(String name, int i);

    public void setChildIntProperty(String childName,String name, int i);

    public void setBoolProperty(String name,boolean b);

    public void setChildBoolProperty(String childName,String name, boolean b);

    public void setTag(String tag);
}
