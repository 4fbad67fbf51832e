package com.mediatek.ngin3d;

/**
 * A node of the renderer's scene graph.
 */
public interface Node {
    String getName();

    /**
     * A null parent detaches the node.
     */
    void setParent(Node parent);

    int getChildCount();

    Node getChild(int index);

    Node find(String name);

    /**
     * Turns the node to face the given direction, with the given up vector.
     */
    void setPoint(float x, float y, float z, float upX, float upY, float upZ);

    void setPosition(float x, float y, float z);

    float getPositionX();

    float getPositionY();

    float getPositionZ();

    /**
     * Takes the quaternion w first; getRotationA to getRotationD read back w, x, y and z.
     */
    void setRotation(float w, float x, float y, float z);

    float getRotationA();

    float getRotationB();

    float getRotationC();

    float getRotationD();

    void setScale(float x, float y, float z);

    float getScaleX();

    float getScaleY();

    float getScaleZ();

    void setFlags(Attribute flag, boolean value);

    boolean getFlags(Attribute flag);

    /**
     * The flag of this node and all its ancestors combined.
     */
    boolean getDerivedFlags(Attribute flag);
}
