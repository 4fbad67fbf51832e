package com.mediatek.ngin3d;

/**
 * Sprite represents a textured quad.
 */
public class Sprite extends Actor {
    /**
     * This is a property for setting an external texture to Sprite.
     */
    public static final String PROPNAME_SOURCE_EXT_TEXTURE2D_PROPERTY = "source_ext_texture2d";

    /**
     * The property anchor indicates the anchor point of the actor.
     */
    public static final Property PROP_ANCHOR_POINT = new Property("anchor",
            new PlaceholderPoint(0f, 0f), 1);

    /**
     * The property size indicates the size of the actor.
     */
    public static final Property PROP_SIZE = new Property("size", new DefaultSize());

    /**
     * The property src_rect indicates the source rectangle of the actor.
     */
    public static final Property PROP_SRC_RECT = new Property("src_rect", null);

    /**
     * Package-private and not set in a transaction, unlike the other setters here.
     */
    static final Property PROP_DOUBLE_SIDED = new Property("double_sided", false);

    /**
     * Holds a render layer asked for before this sprite had a presentation. createPresentation
     * attaches it and then clears it, so it is used at most once.
     */
    protected ActorTransform mRenderLayerForAttachment;

    protected boolean mIsYUp;

    static {
        // Makes position depend on the anchor point, which lets position be ordered after the
        // anchor when both are applied.
        PROP_POSITION.addDependencies(PROP_ANCHOR_POINT);
    }

    /**
     * Creates a Sprite.
     */
    public Sprite() {
        this(false);
    }


    public Sprite(boolean yUp) {
        // Replaces the (0, 0) placeholder default with the centre, so a new sprite scales and
        // places around its middle.
        setAnchorPoint(new Vector3(0.5f, 0.5f));
        mIsYUp = yUp;
    }

    @Override
    protected PresentationView createPresentation(ViewContext renderEngine) {
        PresentationView entity = renderEngine.createView(mIsYUp);

        if (mRenderLayerForAttachment != null) {
            mRenderLayerForAttachment.setTargetImage(entity);
            mRenderLayerForAttachment = null;
        }
        return entity;
    }

    @Override
    protected boolean applyValue(com.mediatek.ngin3d.Property property, Object value) {
        boolean ret = true;

        if (super.applyValue(property, value)) {
        } else if (property instanceof KeyPathProperty) {
            KeyPathProperty keyPath = (KeyPathProperty) property;
            // Key 0 is the property name and key 1 is the texture tag. With a single key the tag
            // is the empty string.
            String propertyName = keyPath.getKey(0);
            String tag = "";
            if (keyPath.getKeyCount() >= 2) {
                tag = keyPath.getKey(1);
            }
            if (propertyName.equals(PROPNAME_SOURCE_EXT_TEXTURE2D_PROPERTY)) {
                if (value != null && value instanceof Sprite) {
                    setPlaneSourceExtFromPlane(getPresentation(), tag, (Sprite) value);
                }
                // Reported as handled even when the value is null or not a Sprite, so the key path
                // never falls through to "unknown".
                ret = true;
            } else {
                ret = false;
            }

        } else if (property.isSameAs(PROP_SRC_RECT)) {
            Rect2 rect = (Rect2) value;
            getPresentation().setCrop(rect);
            ret = true;

        } else if (property.isSameAs(PROP_ANCHOR_POINT)) {
            Vector3 point = (Vector3) value;
            getPresentation().setAnchorPoint(point);
            ret = true;

        } else if (property.isSameAs(PROP_SIZE)) {
            Size size = (Size) value;
            getPresentation().setImageSizeValue(size);
            ret = true;

        } else if (property.isSameAs(PROP_DOUBLE_SIDED)) {
            Boolean sided = (Boolean) value;
            getPresentation().setBlend(sided);
            ret = true;

        } else {
            ret = false;
        }
        return ret;
    }

    /* -- Visual Entity API -- */

    /**
     * Creates a Sprite.
     * @param yUp whether the Y axis points up
     * @return a new sprite object
     */
    public static Sprite create(boolean yUp) {
        return new Sprite(yUp);
    }

    /**
     * Creates a Sprite with the given image size.
     * @param imageSize The size of the image.
     * @return a new sprite object
     */
    public static Sprite create(Size imageSize) {
        return create(imageSize, false);
    }

    /**
     * Creates a Sprite with the given image size.
     * @param imageSize The size of the image.
     * @param yUp whether the Y axis points up
     * @return a new sprite object
     */
    public static Sprite create(Size imageSize, boolean yUp) {
        Sprite image = create(yUp);
        image.setSize(imageSize);
        return image;
    }

    /**
     * Set the size of the Sprite.
     * @param size
     *            the size of the Sprite
     */
    public void setSize(Size size) {
        // Zero width or height is allowed; only negative values are rejected.
        if (size.width < 0 || size.height < 0) {
            throw new IllegalArgumentException("negative value");
        }
        setValueInTransaction(PROP_SIZE, size);
    }

    /**
     * Gets the size of the Sprite.
     * @return the size of the Sprite
     */
    public Size getSize() {
        return (Size) getValue(Sprite.PROP_SIZE);
    }

    /**
     * Set the sprite's source rectangle.
     * @param rect
     *            rectangle describing the source region.
     */
    public void setSourceRect(Rect2 rect) {
        setValueInTransaction(Sprite.PROP_SRC_RECT, rect);
    }

    /**
     * Gets the sprite's source rectangle.
     * @return the sprite's source rectangle.
     */
    public Rect2 getSourceRect() {
        return (Rect2) getValue(Sprite.PROP_SRC_RECT);
    }

    public void setDoubleSided(boolean value) {
        setValue(PROP_DOUBLE_SIDED, value);
    }

    protected void attachToRenderLayer(ActorTransform renderLayer) {
        if (mPresentation == null) {
            mRenderLayerForAttachment = renderLayer;
        } else {
            renderLayer.setTargetImage(this.getPresentation());
        }
    }

    @Override
    public PresentationView getPresentation() {
        return (PresentationView) mPresentation;
    }

    /**
     * Set the scaling anchor point.
     * @param vec vector of scaling anchor point
     */
    public final void setAnchorPoint(Vector3 vec) {
        // x and y must lie in [0, 1], both ends included; z is not checked.
        if (vec.x < 0 || vec.x > 1) {
            throw new IllegalArgumentException("x must be >= 0 and <= 1");
        }
        if (vec.y < 0 || vec.y > 1) {
            throw new IllegalArgumentException("y must be >= 0 and <= 1");
        }
        setValueInTransaction(PROP_ANCHOR_POINT, vec);
    }

    /**
     * Get the scaling anchor point value.
     * @return vector of scaling anchor point
     */
    public Vector3 getAnchorPoint() {
        Vector3 vec = (Vector3) getValue(PROP_ANCHOR_POINT);
        // The anchor point can still be the "placeholder" default value;
        // replace it with a real point.
        if (vec instanceof PlaceholderPoint) {
            vec = new Vector3(vec.x, vec.y, vec.z, vec.normalized);
            setAnchorPoint(vec);
        }
        return vec;
    }

    public void setTexture2DExt(String tag, Sprite tex) {
        // The texture is bound at once only when both sprites have presentations and the source
        // has a texture. Otherwise the request is stored under "source_ext_texture2d.<tag>" and
        // handled later by applyValue.
        if (getPresentation() == null || tex == null || tex.getPresentation() == null || tex.getPresentation().getTexture() == null) {
            setKeyPathValue(PROPNAME_SOURCE_EXT_TEXTURE2D_PROPERTY + "." + tag, tex);
        } else {
            getPresentation().setNamedTexture(tag, tex.getPresentation().getTexture());
        }
    }

    private void setPlaneSourceExtFromPlane(PresentationView plane, String name, Sprite source) {
        if (source.getPresentation() != null) {
            plane.setNamedTexture(name, source.getPresentation().getTexture());
        } else {
            // The source has no presentation yet, so no texture is bound now and the same key path
            // is touched again instead.
            String propertyName = "";
            propertyName += PROPNAME_SOURCE_EXT_TEXTURE2D_PROPERTY + ".";
            propertyName += name;
            touchProperty(propertyName);
        }
    }
}
