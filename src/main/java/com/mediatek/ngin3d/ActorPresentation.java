/*
 * Wraps a scene-graph subtree as a pickable, styleable actor. ensureNodes builds a chain of three
 * engine nodes under the scene root: transform calls go to the outer rootNode, anchor offsets go
 * to the middle childNode, and materials, properties, color and layer flags go to the inner
 * content node. Material and property setters walk the content subtree recursively and skip nodes
 * that carry the collision flag. Actors nest through addChild, which parents child root nodes and
 * pushes a combined alpha down to them and to each NodePresentation made by findChild. hitTest
 * casts a camera ray through this actor, its node presentations and its descendants, keeps the
 * front-most hit, and fills in the ray, hit point and normal.
 */
package com.mediatek.ngin3d;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActorPresentation implements Actor2 {
    private PresentationEngine context;

    private Node childNode;

    private Node rootNode;

    private ActorPresentation parent;

    /**
     * Child actors added through addChild, in insertion order; applyAlpha forwards alpha to them
     * and collectPicks recurses into them in this order.
     */
    private final List children = new ArrayList();

    /** The content node of this actor */
    private Node contentNode;

    private Object userData;

    /**
     * Starts true so that the first isDynamic call scans the content subtree.
     */
    private boolean dirty = true;

    /** True if any material in the content subtree is marked DYNAMIC */
    private boolean dynamic;

    /** Collision shape used for picking this actor */
    private CollisionShape collisionShape;

    /** The rendering layer */
    private int layer;

    private String name;

    /**
     * Every NodePresentation returned by findChild, kept so that alpha changes and picking reach
     * them.
     */
    private final List nodePresentations = new ArrayList();

    // Actor alpha
    private final Color2 color = new Color2(255, 255, 255, 255);
    /**
     * ownAlpha comes from setOpacity and inheritedAlpha from the parent actor; their product is
     * the alpha actually applied.
     */
    private float ownAlpha = 1.0f;
    private float inheritedAlpha = 1.0f;

    public ActorPresentation(PresentationEngine context) {
        this.context = context;
    }

    @Override
    public Object getData() {
        return userData;
    }

    @Override
    public void setUserData(Object userData) {
        // ensureNodes runs first so the node chain exists even when this is the first call made on
        // the actor.
        ensureNodes();
        this.userData = userData;
    }

    /**
     * Builds rootScene, rootNode, childNode and contentNode once; the childNode null check makes
     * repeated calls no-ops. setNode must run before contentNode.setParent because setNode assigns
     * contentNode and reapplies the layer flags to it.
     */
    protected void ensureNodes() {
        if (childNode == null) {
            rootNode = context.getA3mEngine().createNode();
            rootNode.setParent(context.getRootScene());
            childNode = context.getA3mEngine().createNode();
            childNode.setParent(rootNode);
            setNode(context.getA3mEngine().createNode());
            contentNode.setParent(childNode);
        }
    }

    /**
     * Readiness depends on contentNode, which setNode assigns and release clears.
     */
    public boolean isReady() {
        return contentNode != null;
    }

    @Override
    public void detach() {
        release();
    }

    /**
     * Detaches from the parent actor first, then unhooks all three nodes from the graph and drops
     * the references. rootNode is checked because release can run before ensureNodes has built
     * anything.
     */
    protected void release() {
        if (parent != null)
            parent.removeChild(this);

        if (rootNode != null) {
            rootNode.setParent(null);
            childNode.setParent(null);
            contentNode.setParent(null);
        }

        context = null;
        rootNode = null;
        childNode = null;
        contentNode = null;
        userData = null;
        name = null;
    }

    @Override
    public void setPosition(Vector3 position) {
        // Normalized coordinates are scaled by the viewport, so an x of 0.5 on a width of 800
        // becomes 400; z is never scaled.
        if (position.normalized) {
            rootNode.setPosition(position.x * context.getWidth(), position.y * context.getHeight(), position.z);
        } else {
            rootNode.setPosition(position.x, position.y, position.z);
        }
    }

    @Override
    public Vector3 getPosition(boolean normalized) {
        // Returns null until the node chain exists, so callers must handle that case.
        if (!isReady()) {
            return null;
        }

        Vector3 result = new Vector3(rootNode.getPositionX(), rootNode.getPositionY(),
                rootNode.getPositionZ());

        // This is the inverse of setPosition's normalization: position 400 on a width of 800 is
        // returned as 0.5.
        if (normalized) {
            result.x /= (float) context.getWidth();
            result.y /= (float) context.getHeight();
            result.normalized = true;
        }

        return result;
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is a flag on rootNode only; collectPicks stops at an actor whose own flag is
        // off and so skips its child actors as well.
        rootNode.setFlags(context.getFlags().visibleFlag, visible);
    }

    @Override
    public boolean isVisible() {
        return rootNode.getFlags(context.getFlags().visibleFlag);
    }

    @Override
    public boolean isEnabled() {
        // Reads the derived value of the visible flag rather than the node's own flag; hitTest
        // checks this before building a ray.
        return rootNode.getDerivedFlags(context.getFlags().visibleFlag);
    }

    /**
     * Searches only the content subtree by name. A miss is logged and returns null, which
     * applyMaterial and applyProperty then ignore.
     */
    private Node findNode(String nodeName) {
        Node node = contentNode.find(nodeName);
        if (node == null) {
            Log.e("ActorPresentation",
                    "Cannot find node with name \"" + nodeName + "\".");
        }

        return node;
    }

    @Override
    public void setMaterial(String shaderName) {
        applyMaterial(contentNode, shaderName);
        // A new material may change the DYNAMIC property, so isDynamic must rescan. Boolean property
        // setters also set dirty, but int, float, vector and texture setters do not.
        dirty = true;
    }

    @Override
    public void setChildMaterial(String nodeName, String shaderName) {
        applyMaterial(findNode(nodeName), shaderName);
        dirty = true;
    }

    @Override
    public void setIntProperty(String propertyName, int value) {
        // The value is boxed so that applyProperty can choose the appearance setter by runtime
        // type; the other typed setters follow the same pattern.
        applyProperty(contentNode, propertyName, Integer.valueOf(value));
    }

    @Override
    public void setChildIntProperty(String name, String propertyName, int value) {
        applyProperty(findNode(name), propertyName, Integer.valueOf(value));
    }

    @Override
    public void setFloatProperty(String propertyName, float value) {
        applyProperty(contentNode, propertyName, Float.valueOf(value));
    }

    @Override
    public void setChildFloatProperty(String name, String propertyName, float value) {
        applyProperty(findNode(name), propertyName, Float.valueOf(value));
    }

    @Override
    public void setBoolProperty(String propertyName, boolean value) {
        applyProperty(contentNode, propertyName, Boolean.valueOf(value));
        dirty = true;
    }

    @Override
    public void setChildBoolProperty(String name, String propertyName, boolean value) {
        applyProperty(findNode(name), propertyName, Boolean.valueOf(value));
        dirty = true;
    }

    @Override
    public void setVectorProperty(String propertyName, Vector3 value) {
        applyProperty(contentNode, propertyName, value);
    }

    @Override
    public void setChildVectorProperty(String name, String propertyName, Vector3 value) {
        applyProperty(findNode(name), propertyName, value);
    }

    private Texture findTexture(String textureName) {
        // Looks the texture up by name in the resource manager. A null result is logged, and the
        // setters that call this method then change nothing.
        Texture texture = context.getResourceManager().getTexture2D(textureName);
        if (texture == null) {
            Log.e("ActorPresentation", "Texture \"" + textureName + "\" cannot be found.");
        }

        return texture;
    }

    @Override
    public void setTexture(String propertyName, String textureName) {
        Texture texture = findTexture(textureName);
        if (texture != null) {
            applyProperty(contentNode, propertyName, texture);
        }
    }

    @Override
    public void setChildTexture(String name, String propertyName, String textureName) {
        Texture texture = findTexture(textureName);
        if (texture != null) {
            applyProperty(findNode(name), propertyName, texture);
        }
    }

    @Override
    public void setBitmapTexture(String propertyName, Bitmap bitmap) {
        // A new texture is created from the bitmap on each call; a null texture leaves the
        // properties unchanged.
        Texture texture = context.getBridge().createTexture(bitmap);
        if (texture != null) {
            applyProperty(contentNode, propertyName, texture);
        }
    }

    @Override
    public void setChildBitmapTexture(String name, String propertyName, Bitmap bitmap) {
        Texture texture = context.getBridge().createTexture(bitmap);
        if (texture != null) {
            applyProperty(findNode(name), propertyName, texture);
        }
    }

    /**
     * Depth-first scan that sets the dynamic field instead of returning a value. The loop
     * condition stops visiting siblings as soon as any MaterialNode with the DYNAMIC boolean is
     * found, so callers must clear dynamic first, as isDynamic does.
     */
    private void hasDynamicNode(Node node) {
        if (MaterialNode.class.isInstance(node)) {
            if (((MaterialNode) node).getAppearance().getBooleanProperty("DYNAMIC")) {
                dynamic = true;
            }
        }

        int count = node.getChildCount();
        for (int i = 0; i < count && !dynamic; ++i) {
            hasDynamicNode(node.getChild(i));
        }
    }

    @Override
    public boolean isDynamic() {
        // The result is cached until a material or boolean setter marks it dirty, so repeated
        // calls do not walk the subtree again.
        if (dirty) {
            dynamic = false;
            hasDynamicNode(contentNode);
            dirty = false;
        }

        return dynamic;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setRotation(Orientation orientation) {
        // Quaternion components are passed in w, x, y, z order.
        Quaternion q = orientation.getQuaternion();
        rootNode.setRotation(q.getW(), q.getX(), q.getY(), q.getZ());
    }

    @Override
    public Orientation getOrientation() {
        // Reads the four rotation components back from rootNode.
        return new Orientation(rootNode.getRotationA(), rootNode.getRotationB(),
                rootNode.getRotationC(), rootNode.getRotationD(), false);
    }

    @Override
    public void setScale(Point3D scale) {
        rootNode.setScale(scale.x, scale.y, scale.z);
    }

    @Override
    public Point3D getScale() {
        return new Point3D(rootNode.getScaleX(), rootNode.getScaleY(), rootNode.getScaleZ());
    }

    @Override
    public void setAnchorPoint(Vector3 anchorPoint) {
        // The offset is negated, so an anchor of (10, 20, 0) places the content at (-10, -20, 0)
        // relative to rootNode. That point then sits at the actor's position.
        childNode.setPosition(-anchorPoint.x, -anchorPoint.y, -anchorPoint.z);
    }

    @Override
    public void setColor(Color2 color) {
        // Each 0..255 channel is divided by 255, so a red of 51 becomes 0.2 before AppearanceUtil
        // applies it to contentNode.
        this.color.copyFrom(color);
        AppearanceUtil.applyColor(context, contentNode,
                (float) color.red / 255.0f,
                (float) color.green / 255.0f,
                (float) color.blue / 255.0f,
                (float) color.alpha / 255.0f);
    }

    @Override
    public void setOpacity(int opacity) {
        // Maps opacity 0..255 to 0..1; the value actually applied also includes the alpha
        // inherited from the parent.
        ownAlpha = (float) opacity / 255.0f;
        applyAlpha();
    }


    /**
     * Called by a parent actor's applyAlpha and addChild; it is package-private, so only
     * presentations in this package drive it.
     */
    void setInheritedAlpha(float alpha) {
        inheritedAlpha = alpha;
        applyAlpha();
    }

    /**
     * Leaf actors apply the combined alpha to their content, while actors with children only
     * forward it, so alpha multiplies down the tree. For example, an own alpha of 0.5 under an
     * inherited 0.5 sends 0.25 to each child, which multiplies in its own value again. Node
     * presentations always receive the combined value.
     */
    private void applyAlpha() {
        float totalAlpha = inheritedAlpha * ownAlpha;

        if (children.isEmpty()) {
            AppearanceUtil.applyOpacity(context, contentNode, totalAlpha);
        } else {
            // propagate alpha to child.
            for (int i = 0; i < children.size(); i++) {
                ActorPresentation child = (ActorPresentation) children.get(i);
                child.setInheritedAlpha(totalAlpha);
            }
        }

        for (int i = 0; i < nodePresentations.size(); i++) {
            NodePresentation nodePresentation = (NodePresentation) nodePresentations.get(i);
            nodePresentation.setInheritedAlpha(totalAlpha);
        }
   }

    @Override
    public ActorState hitTest(Vector3 clipSpaceCoords, ActorTransform transform) {
        ActorState result = null;
        // A disabled actor returns null. An enabled one always returns an ActorState, whose actor
        // stays null when nothing is hit.
        if (isEnabled()) {
            // The ray object comes from the engine and is reset for each test; a non-null
            // transform supplies its own camera in place of the scene camera.
            RayApi ray = context.getCameraRay();
            ray.setToCameraRay(
                    transform == null
                            ? context.getCamera()
                            : ((DepthOfFieldEffect) transform).getCamera(),
                    context.getWidth(),
                    context.getHeight(),
                    clipSpaceCoords.x, clipSpaceCoords.y);

            result = new ActorState();
            // collectPicks leaves the front-most hit as the actor and handler; the handler is null
            // when the actor's own shape won.
            collectPicks(ray, result);

            ActorPresentation actor = (ActorPresentation) result.getActor();
            if (actor != null) {
                NodePresentation node = (NodePresentation) result.getHandler();
                // The winning shape is fetched again so that its transform is refreshed and its
                // distance and normal belong to this pick.
                CollisionShape collisionShape = node == null
                        ? actor.getCollisionShape()
                        : node.getCollisionShape();

                float rayX = ray.getPositionX();
                float rayY = ray.getPositionY();
                float rayZ = ray.getPositionZ();
                Vector3 origin = new Vector3(rayX, rayY, rayZ);
                float dX = ray.getDirectionX();
                float dY = ray.getDirectionY();
                float dZ = ray.getDirectionZ();
                Vector3 direction = new Vector3(dX, dY, dZ);
                float distance = collisionShape.getDistance();
                // The hit point is the origin plus the direction scaled by the reported distance.
                // For origin (0,0,10), direction (0,0,-1) and distance 4, it is (0,0,6).
                float hitX = origin.x + direction.x * distance;
                float hitY = origin.y + direction.y * distance;
                float hitZ = origin.z + direction.z * distance;
                Vector3 hit = new Vector3(hitX, hitY, hitZ);
                float normalX = collisionShape.getRaycastNormalX();
                float normalY = collisionShape.getRaycastNormalY();
                float normalZ = collisionShape.getRaycastNormalZ();
                Vector3 normal = new Vector3(normalX, normalY, normalZ);
                result.setRayAndHit(origin, direction, hit, normal);
            }
        }

        return result;
    }

    private void collectPicks(RayApi ray, ActorState result) {
        if (!isVisible())
            return;

        // The actor's own shape is tested first, then each node presentation, then child actors
        // recursively. When layer and distance are equal, the earlier candidate wins because the
        // comparison is strict.
        collectPickNode(ray, result, null);
        for (NodePresentation nodePresentation : (List<NodePresentation>)nodePresentations) {
            collectPickNode(ray, result, nodePresentation);
        }
        for (int i = 0; i < childCount(); i++) {
            ((ActorPresentation) getChild(i)).collectPicks(ray, result);
        }
    }

    private void collectPickNode(RayApi ray, ActorState result, NodePresentation nodeOwner) {
        // Actors and nodes without a collision shape take no part in picking.
        CollisionShape collisionShape = nodeOwner == null
                ? getCollisionShape()
                : nodeOwner.getCollisionShape();
        if (collisionShape == null)
            return;

        if (collisionShape.raycast(ray)) {
            // Found the candidate.

            if (result.getActor() == null) {
                // It is the first actor found. store it directly.
                result.setActor(this);
                result.setHandler(nodeOwner);
            } else {
                // Decide which is in front according to the layer and
                // the distance.

                // this -> candidate
                // the other -> selected earlier
                int candRotation = getLayer();
                float candDistance = collisionShape.getDistance();
                ActorPresentation selectedActor = (ActorPresentation) result.getActor();
                NodePresentation selectedNode = (NodePresentation) result.getHandler();
                int selectedRotation = selectedActor.getLayer();
                // The earlier winner's shape is fetched again so that its distance can be compared
                // with the candidate's.
                collisionShape = selectedNode == null
                        ? selectedActor.getCollisionShape()
                        : selectedNode.getCollisionShape();
                assert (collisionShape != null);
                float selectedDistance = collisionShape.getDistance();
                // A higher layer always wins, and distance decides only within the same layer,
                // nearer first. Because layer is 4 minus the rotation, a rotation of 1 (layer 3)
                // beats a rotation of 3 (layer 1) at any distance.
                if ((candRotation > selectedRotation) ||
                        ((candRotation == selectedRotation) &&
                                (candDistance < selectedDistance))) {
                    result.setActor(this);
                    result.setHandler(nodeOwner);
                }
            }
        }
    }

    protected void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    /**
     * Refreshes the shape from contentNode's transform before returning it, so raycasts use the
     * current placement; returns null when no shape was set.
     */
    protected CollisionShape getCollisionShape() {
        if (collisionShape != null)
            collisionShape.updateTransform(contentNode);
        return collisionShape;
    }

    @Override
    public void addChild(Actor2 child) {
        assert (child instanceof ActorPresentation);
        ActorPresentation presentation = (ActorPresentation) child;
        // Parenting the child's rootNode under this rootNode makes the child inherit this actor's
        // transform.
        presentation.rootNode.setParent(rootNode);
        children.add(presentation);
        presentation.parent = this;

        // propagate alpha to child.
        presentation.setInheritedAlpha(ownAlpha * inheritedAlpha);
    }

    public void removeChild(Actor2 child) {
        assert (child instanceof ActorPresentation);
        ActorPresentation presentation = (ActorPresentation) child;
        // Only a child that is actually in the list is unparented, so removing any other actor is
        // a no-op.
        if (children.remove(presentation)) {
            presentation.rootNode.setParent(null);
            presentation.parent = null;
        }
    }

    public Actor2 getChild(int index) {
        return (Actor2) children.get(index);
    }

    public int childCount() {
        return children.size();
    }

    @Override
    public PropertyTarget findChild(String tag) {
        // Each call makes a new NodePresentation, even for a tag used before, and keeps it for
        // alpha and picking; a null tag targets the content node itself.
        NodePresentation nodePresentation = new NodePresentation(this, tag);
        nodePresentations.add(nodePresentation);
        return nodePresentation;
    }

    protected PresentationEngine getContext() {
        return context;
    }

    protected Node getNode() {
        return contentNode;
    }

    /**
     * Only replaces the content node reference and does not reparent it; ensureNodes parents it
     * afterwards.
     */
    protected void setNode(Node node) {
        contentNode = node;

        // Reapply the current layer rotation to the new content node.
        setLayer2(getLayerRotation());
    }

    protected Node getRootNode() {
        return rootNode;
    }

    protected Node getChildNode() {
        return childNode;
    }

    /**
     * Sets the layer from a rotation value; a negative value is treated as 4.
     * The two low bits of the resulting layer select the rotation flags.
     */
    public void setLayer2(int rotation) {
        // Worked values: a rotation of -1 becomes 4 and then layer 0, with both flags off. A
        // rotation of 1 gives layer 3 with both flags on. A rotation of 2 gives layer 2, with only
        // layerFlag1 on.
        layer = rotation;

        if (layer < 0)
            layer = 4;

        layer = 4 - layer;

        boolean enableRotate0 = (1 == layer % 2);
        boolean enableRotate1 = (1 == (layer >> 1) % 2);

        contentNode.setFlags(context.getFlags().layerFlag0, enableRotate0);
        contentNode.setFlags(context.getFlags().layerFlag1, enableRotate1);
    }

    public int getLayerRotation() {
        // Inverts setLayer2: layer 3 gives rotation 1, and layer 0 gives -1, which setLayer2 turns
        // back into layer 0. The field's initial 0 therefore reads back as -1.
        int layerOrientation = 4 - layer;
        return layerOrientation == 4 ? -1 : layerOrientation;
    }

    public int getLayer() {
        return layer;
    }

    @Override
    public void setClipRegion(Rect2 textureCoords) {
        // Scissoring is set only when the content node itself is a MaterialNode; otherwise the
        // call does nothing.
        if (MaterialNode.class.isInstance(contentNode)) {
            AppearanceApi appearance = ((MaterialNode) contentNode).getAppearance();

            if (textureCoords == null) {
                appearance.setScissorEnabled(false);
            } else {
                // The y origin flips from top to bottom. With a height of 800, a rect with left
                // 10, top 100, right 110 and bottom 300 gives a scissor of x 10, y 500, width 100
                // and height 200.
                appearance.setScissorEnabled(true);
                // Coordinates provided are Ngin3d  coordinates
                // AppearanceApi::setScissor is in OpenGL coordinates
                appearance.setScissor((int) textureCoords.left,
                             (int) (context.getHeight() - textureCoords.bottom),
                             (int) (textureCoords.right - textureCoords.left),
                             (int) (textureCoords.bottom - textureCoords.top));
            }
        }
    }

    @Override
    public void invalidate() {
        // Only asks the engine for a redraw; no actor state changes.
        context.requestRender();
    }

    private void applyMaterial(Node node, String shaderName) {
        // Skips null nodes, such as the result of a failed findNode lookup, and skips collision
        // debug nodes together with their whole subtrees.
        if (node == null || node.getFlags(context.getFlags().collisionFlag)) {
            return;
        }

        if (MaterialNode.class.isInstance(node)) {
            MaterialNode materialNode = (MaterialNode) node;
            // The material file is applied to every MaterialNode reached in the subtree, visited
            // depth first.
            context.getResourceManager().applyMaterialFile(materialNode.getAppearance(),
                    shaderName);
        }

        int count = node.getChildCount();
        for (int i = 0; i < count; ++i) {
            applyMaterial(node.getChild(i), shaderName);
        }
    }

    /**
     * Uses the same walk as applyMaterial. The value's runtime class picks the appearance setter,
     * and an unknown class is logged at each MaterialNode it reaches without stopping the walk.
     */
    private void applyProperty(Node node, String propertyName, Object value) {
        if (node == null || node.getFlags(context.getFlags().collisionFlag)) {
            return;
        }

        if (MaterialNode.class.isInstance(node)) {
            MaterialNode materialNode = (MaterialNode) node;
            if (Float.class.isInstance(value)) {
                materialNode.getAppearance().setFloat(propertyName,
                        ((Float) value).floatValue());
            } else if (Vector3.class.isInstance(value)) {
                Vector3 vector = (Vector3) value;
                materialNode.getAppearance().setProperty(propertyName, vector.x, vector.y, vector.z);
            } else if (Boolean.class.isInstance(value)) {
                materialNode.getAppearance().setProperty(propertyName,
                        ((Boolean) value).booleanValue());
            } else if (Integer.class.isInstance(value)) {
                materialNode.getAppearance().setProperty(propertyName,
                        ((Integer) value).intValue());
            } else if (Texture.class.isInstance(value)) {
                materialNode.getAppearance().setTexture(propertyName,
                        (Texture) value);
            } else {
                Log.e("ActorPresentation", "Unrecognised property type.");
            }
        }

        int count = node.getChildCount();
        for (int i = 0; i < count; ++i) {
            applyProperty(node.getChild(i), propertyName, value);
        }
    }
}
