package com.mediatek.ngin3d;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of everything on a Stage. An actor keeps its property values while it has no
 * presentation; realize creates the presentation and hands them all over, and later changes are
 * handed over by Stage.applyChanges.
 */
public class Actor extends PropertyHolder {
    /**
     * Key 0 of the key paths under which material properties are stored; keys 1 and 2 are the
     * node name ("" for the actor's own content) and the property name.
     */
    static final String PROPNAME_MATERIAL_PROPERTY = "material_property";

    public static final Property PROP_POSITION = new Property("position", new Vector3());

    public static final Property PROP_VISIBLE = new Property("visible", true);

    public static final Property PROP_MATERIAL = new Property("material", null);

    /**
     * Applied after the material, whose own opacity it scales.
     */
    public static final Property PROP_OPACITY = new Property("opacity", 255, PROP_MATERIAL);

    protected Actor2 mPresentation;

    private Layer mParent;

    private boolean mReactive = true;

    /**
     * Animations running on this actor, by name.
     */
    private final Map mAnimations = new ConcurrentHashMap();

    /**
     * Creates the presentation of this actor; the plain actor gets a bare node.
     */
    protected Actor2 createPresentation(ViewContext viewContext) {
        return viewContext.getActor();
    }

    public Actor2 getPresentation() {
        return mPresentation;
    }

    /**
     * Does nothing if already realized. The user data is set first, since it makes the
     * presentation's nodes, and lets a pick lead back to this actor.
     */
    public void realize(ViewContext viewContext) {
        if (mPresentation == null) {
            mPresentation = createPresentation(viewContext);
            mPresentation.setUserData(this);
            applyAllProperties();
        }
    }

    public boolean isRealized() {
        return mPresentation != null;
    }

    /**
     * Drops the presentation without detaching it, after a lost GL context took its nodes; the
     * next realize builds a new one and hands over all the values.
     */
    void dropPresentation() {
        mPresentation = null;
    }

    public void unrealize() {
        if (mPresentation != null) {
            mPresentation.detach();
            mPresentation = null;
        }
    }

    /**
     * Whether this actor has no presentation yet or values still to hand over.
     */
    public boolean isDirty() {
        return !isRealized() || dirtyValueExists();
    }

    void applyDirtyValues() {
        applyAllDirtyValues();
    }

    public boolean isAnimationStarted() {
        return !mAnimations.isEmpty();
    }

    void onAnimationStarted(String name, AnimationBase animation) {
        mAnimations.put(name, animation);
    }

    void onAnimationStopped(String name) {
        mAnimations.remove(name);
    }

    /**
     * Logs this actor and its values, indented.
     */
    void dump(final String indent) {
        Log.d("Stage", indent + getClass().getSimpleName());
        visitValues(new PropertyVisitor() {
            @Override
            public boolean accept(PropertyHolder node, Property property, Object value) {
                Log.d("Stage", indent + "  " + property + ": " + DebugStrings.describeObject(value));
                return true;
            }
        });
    }

    void setParent(Layer parent) {
        mParent = parent;
    }

    /**
     * Returns the nearest enclosing layer that renders with its own camera, or null.
     */
    public Layer getLayer() {
        return mParent == null ? null : mParent.getLayer();
    }

    @Override
    protected boolean applyValue(Property property, Object value) {
        if (property.isSameAs(PROP_POSITION)) {
            mPresentation.setPosition((Vector3) value);
        } else if (property.isSameAs(PROP_VISIBLE)) {
            mPresentation.setVisible((Boolean) value);
        } else if (property.isSameAs(PROP_MATERIAL)) {
            mPresentation.setMaterial((String) value);
        } else if (property.isSameAs(PROP_OPACITY)) {
            mPresentation.setOpacity((Integer) value);
        } else if (property instanceof KeyPathProperty
                && ((KeyPathProperty) property).getKey(0).equals(PROPNAME_MATERIAL_PROPERTY)) {
            KeyPathProperty keyPath = (KeyPathProperty) property;
            applyMaterialProperty(keyPath.getKey(1), keyPath.getKey(2), value);
        } else {
            return false;
        }
        return true;
    }

    private void applyMaterialProperty(String node, String name, Object value) {
        if (value instanceof Float) {
            if (node.isEmpty()) {
                mPresentation.setFloatProperty(name, (Float) value);
            } else {
                mPresentation.setChildFloatProperty(node, name, (Float) value);
            }
        } else if (value instanceof Vector3) {
            if (node.isEmpty()) {
                mPresentation.setVectorProperty(name, (Vector3) value);
            } else {
                mPresentation.setChildVectorProperty(node, name, (Vector3) value);
            }
        } else if (value instanceof Bitmap) {
            // Each call uploads a new texture, so a re-drawn bitmap shows its new content.
            if (node.isEmpty()) {
                mPresentation.setBitmapTexture(name, (Bitmap) value);
            } else {
                mPresentation.setChildBitmapTexture(node, name, (Bitmap) value);
            }
        }
    }

    /**
     * Sets the value at once, or, inside an open animation group, stores it and lets the group
     * hand it over when the group ends.
     */
    protected void setValueInTransaction(Property property, Object value) {
        Animation animation = Animation.current();
        if (animation == null) {
            setValue(property, value);
        } else {
            setValue(property, value, false);
            animation.apply(this, property, value);
        }
    }

    public void setPosition(Vector3 position) {
        setValueInTransaction(PROP_POSITION, position);
    }

    public void setVisible(boolean visible) {
        setValueInTransaction(PROP_VISIBLE, visible);
    }

    /**
     * @param opacity 0 (transparent) to 255 (opaque)
     */
    public void setOpacity(int opacity) {
        setValueInTransaction(PROP_OPACITY, opacity);
    }

    /**
     * Whether hitTest may find this actor.
     */
    public void setReactive(boolean reactive) {
        mReactive = reactive;
    }

    /**
     * @param materialName the material file to apply to the content
     */
    public void setMaterial(String materialName) {
        setValueInTransaction(PROP_MATERIAL, materialName);
    }

    public void setMaterialProperty(String nodeName, String name, float value) {
        setKeyPathValue(PROPNAME_MATERIAL_PROPERTY + "." + nodeName + "." + name, value);
    }

    public void setMaterialProperty(String nodeName, String name, Vector3 value) {
        setKeyPathValue(PROPNAME_MATERIAL_PROPERTY + "." + nodeName + "." + name, value);
    }

    public void setMaterialProperty(String nodeName, String name, Bitmap value) {
        setKeyPathValue(PROPNAME_MATERIAL_PROPERTY + "." + nodeName + "." + name, value);
    }

    /**
     * Picks through this actor's presentation at a point in window pixels.
     * @return the actor hit, this one or one of its children, or null
     */
    public Actor hitTest(Vector3 point) {
        Actor2 presentation = mPresentation;
        if (!mReactive || presentation == null) {
            return null;
        }
        ActorState state = presentation.hitTest(point, null);
        if (state == null || state.getActor() == null) {
            return null;
        }
        return (Actor) state.getActor().getData();
    }
}
