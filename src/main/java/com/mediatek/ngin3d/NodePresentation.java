/*
 * Lets callers move, show, color and fade one named node inside an actor's content, and attach a
 * collision shape to it for picking. The constructor resolves the node and hangs an extra
 * collisionRoot node beneath it. Collision position, rotation and scale go to collisionRoot, and
 * the shape reads that transform whenever it is fetched. An optional visible collision mesh is
 * rebuilt under collisionRoot when the shape type or its visibility changes. Alpha combines this
 * node's opacity with the value pushed down by the owning ActorPresentation.
 */
package com.mediatek.ngin3d;

import android.util.Log;

public class NodePresentation implements PropertyTarget {
    private PresentationEngine context;
    private Node node;
    private MaterialNode collisionNode;
    private CollisionShape collisionShape;

    private boolean collisionEnabled;
    private Object userData;
    private final Node collisionRoot;

    private float ownAlpha = 1.0f;
    private float inheritedAlpha = 1.0f;

    private int collisionType = 0;

    public NodePresentation(ActorPresentation actor, String childName) {
        context = actor.getContext();
        // collisionRoot is always created, even when the named node is missing, so the collision
        // setters never meet a null root.
        collisionRoot = context.getA3mEngine().createNode();

        node = actor.getNode();

        if (childName != null & node != null) {
            // With no name, the actor's content node itself is used. An unknown name leaves node
            // null, which turns the transform and visibility setters into no-ops.
            node = node.find(childName);
        }

        if (node != null)
            collisionRoot.setParent(node);
    }

    @Override
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public void reset() {
        // Clears the node and context references but leaves collisionRoot and any collision shape
        // in place.
        this.userData = null;
        this.context = null;
        this.node = null;
    }

    @Override
    public Object getUserData() {
        return this.userData;
    }

    @Override
    public void setPosition(Vector3 position) {
        if (node != null)
            node.setPosition(position.x, position.y, position.z);
    }

    @Override
    public void setRotation(Orientation orientation) {
        if (node != null) {
            Quaternion q = orientation.getQuaternion();
            node.setRotation(q.getW(), q.getX(), q.getY(), q.getZ());
        }
    }

    @Override
    public void setScale(Point3D scale) {
        if (node != null)
            node.setScale(scale.x, scale.y, scale.z);
    }

    @Override
    public void setVisible(boolean visible) {
        if (node != null)
            node.setFlags(context.getFlags().visibleFlag, visible);
    }

    @Override
    public void setColor(Color2 color) {
        AppearanceUtil.applyColor(context, node, (float) color.red / 255.0f,
                (float) color.green / 255.0f, (float) color.blue / 255.0f,
                (float) color.alpha / 255.0f);
    }

    @Override
    public void setOpacity(int opacity) {
        // Opacity 0..255 maps to 0..1; for example, 128 gives about 0.502.
        ownAlpha = (float) opacity / 255.0f;
        applyAlpha();
    }

    void setInheritedAlpha(float alpha) {
        inheritedAlpha = alpha;
        applyAlpha();
    }

    private void applyAlpha() {
        // Applies the product of own and inherited alpha; for example, opacity 128 under an
        // inherited 0.5 gives about 0.251.
        AppearanceUtil.applyOpacity(context, node, ownAlpha * inheritedAlpha);
    }

    @Override
    public void setCollisionShape(int mode) {
        // Repeating the current mode returns early, so the shape and mesh are not recreated; mode
        // 0 removes the shape.
        if (mode == collisionType)
            return;

        switch (mode) {
            case 0:
                collisionShape = null;
                break;

            case 1:
                collisionShape = context.getA3mEngine().createSquare();
                break;

            case 2:
                collisionShape = context.getA3mEngine().createPlane();
                break;

            case 3:
                collisionShape = context.getA3mEngine().createSphere();
                break;

            default:
                // An unknown mode is logged and leaves the current shape and type unchanged.
                Log.e("ActorNodePresentation", "Invalid collision shape type: " + mode);
                return;
        }
        // The type is stored only after a valid mode was handled, and then the debug mesh is
        // rebuilt to match it.
        collisionType = mode;
        updateCollisionNode();
    }

    @Override
    public void setCollisionPosition(Vector3 position) {
        collisionRoot.setPosition(position.x, position.y, position.z);
    }

    @Override
    public void setCollisionRotation(Orientation orientation) {
        Quaternion q = orientation.getQuaternion();
        collisionRoot.setRotation(q.getW(), q.getX(), q.getY(), q.getZ());
    }

    @Override
    public void setCollisionScale(Point3D scale) {
        collisionRoot.setScale(scale.x, scale.y, scale.z);
    }

    private void updateCollisionNode() {

        // Any previous mesh is detached first, so at most one mesh hangs under collisionRoot.
        if (collisionNode != null) {
            collisionNode.setParent(null);
            collisionNode = null;
        }

        // A mesh is built only while collision visibility is on; type 0 builds none.
        if (collisionEnabled) {

            switch (collisionType) {
                case 0:
                    break;

                case 1:
                // Box and plane shapes are both drawn as a square.
                case 2:
                    collisionNode = context.getResourceManager().createSquare();
                    break;

                case 3:
                    collisionNode = context.getResourceManager().createSphere(10, 10);
                    break;

                default:
                    assert false;
                    break;
            }
        }

        if (collisionNode != null) {
            // The collision flag makes applyMaterial and applyProperty skip this node, so it
            // keeps its own material.
            collisionNode.setFlags(context.getFlags().collisionFlag, true);
            collisionNode.setParent(collisionRoot);
        }
    }

    @Override
    public void setCollisionVisible(boolean visible) {
        // An unchanged visibility value skips the rebuild.
        if (visible != collisionEnabled) {
            collisionEnabled = visible;
            updateCollisionNode();
        }
    }

    CollisionShape getCollisionShape() {
        // The shape is re-synced to collisionRoot's current transform on every read, so picking
        // sees the latest setCollisionPosition, setCollisionRotation and setCollisionScale values.
        if (collisionShape != null)
            collisionShape.updateTransform(collisionRoot);
        return collisionShape;
    }

    @Override
    public void requestRender() {
        context.requestRender();
    }
}
