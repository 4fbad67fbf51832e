/*
 * CameraLayer keeps camera settings (position, rotation, field of view, clip planes, width,
 * projection mode, depth clearing, named camera, target image, depth of field, motion blur and
 * viewport) as properties, and forwards each one to an ActorTransform that the view context
 * creates. Setters hand values to setValueInTransaction, and applyValue is where each value
 * reaches renderLayer, so applyValue relies on createPresentation having already run. realize also
 * attaches the presentation to the view context, but only on the first call. lookAtWithUp measures
 * the view direction from the cached position field, so setPosition should come before lookAt.
 */
package com.mediatek.ngin3d;

/**
 * CameraLayer sets up the camera for rendering the layer's subtree.
 * You can position it, set its fov and so on.
 */
public class CameraLayer extends Layer {

    /**
     * applyValue matches these keys with isSameAs, which compares by identity, so only these exact
     * instances select a camera branch; another Property with the same name and default would not
     * match.
     */
    static final Property PROP_CAMERA = new Property("camera", null);

    static final Property PROP_CAMERA_ROTATION = new Property("camera_rotation", null);

    static final Property PROP_CAMERA_FOV = new Property("camera_fov", null);

    static final Property PROP_CAMERA_NEAR = new Property("camera_near", null);

    static final Property PROP_CAMERA_FAR = new Property("camera_far", null);

    static final Property PROP_CAMERA_WIDTH = new Property("camera_width", null);

    static final Property PROP_PROJ_MODE = new Property("proj_mode", null);

    static final Property PROP_CLEAR_DEPTH = new Property("clear_depth", null);

    static final Property PROP_TARGET_IMAGE = new Property("target_image", null);

    static final Property PROP_NAMED_CAMERA = new Property("named_camera", null);

    static final Property PROP_FOCUS_DISTANCE = new Property("focus_distance", null);

    static final Property PROP_FOCUS_RANGE = new Property("focus_range", null);

    static final Property PROP_FOCUS_BLUR_FACTOR = new Property("focus_blur_factor", null);

    static final Property PROP_DOF_ENABLED = new Property("dof_enabled", null);

    static final Property PROP_MOTION_BLUR_ENABLED = new Property("motion_blur_enabled", null);

    static final Property PROP_MOTION_BLUR_FACTOR = new Property("motion_blur_factor", null);

    static final Property PROP_MOTION_BLUR_QUALITY = new Property("motion_blur_quality", null);

    static final Property PROP_VIEWPORT_SIZE = new Property("viewport_size", null);

    /**
     * The engine-side transform that every applyValue branch writes to; it stays null until
     * createPresentation runs.
     */
    private ActorTransform renderLayer;
    /**
     * Local copy of the last position passed to setPosition, starting at the origin; lookAtWithUp
     * reads it rather than asking renderLayer.
     */
    private Vector3 position = new Vector3(0, 0, 0);
   
    @Override
    protected Actor2 createPresentation(ViewContext renderEngine) {
        // The transform is kept so that applyValue and getRenderLayer later reach the same object
        // that is returned as the presentation.
        renderLayer = renderEngine.createActorTransform();
        return renderLayer;
    }

    public ActorTransform getRenderLayer() {
        return renderLayer;
    }

    @Override
    protected boolean applyValue(com.mediatek.ngin3d.Property property, Object value) {
        boolean ret = true;
        // The superclass gets first chance at the property; if it handles it, the empty branch
        // leaves ret true and no camera setting is touched.
        if (super.applyValue(property, value)) {

        } else if (property.isSameAs(PROP_CAMERA)) {
            // As in every branch below, a null value is ignored and keeps the earlier setting, yet
            // ret stays true so the property still counts as handled.
            if (value != null) {
                // The cast throws ClassCastException if a value of another type was stored under
                // this key.
                Vector3 vector = (Vector3) value;
                renderLayer.setCameraPosition(vector);
            }

        } else if (property.isSameAs(PROP_CAMERA_ROTATION)) {
            if (value != null) {
                Orientation rotation = (Orientation) value;
                renderLayer.setCameraRotation(rotation);
            }

        } else if (property.isSameAs(PROP_CAMERA_FOV)) {
            if (value != null) {
                Float fov = (Float) value;
                renderLayer.setCameraFov(fov.floatValue());
            }

        } else if (property.isSameAs(PROP_CAMERA_NEAR)) {
            if (value != null) {
                Float near = (Float) value;
                renderLayer.setNearPlane(near.floatValue());
            }

        } else if (property.isSameAs(PROP_CAMERA_FAR)) {
            if (value != null) {
                Float far = (Float) value;
                renderLayer.setFarPlane(far.floatValue());
            }
        } else if (property.isSameAs(PROP_CAMERA_WIDTH)) {
            if (value != null) {
                Float width = (Float) value;
                renderLayer.setCameraWidth(width.floatValue());
            }

        } else if (property.isSameAs(PROP_PROJ_MODE)) {
            if (value != null) {
                Integer layer = (Integer) value;
                renderLayer.setProjectionMode(layer.intValue());
            }

        } else if (property.isSameAs(PROP_NAMED_CAMERA)) {
            if (value != null) {
                String camera = (String) value;
                renderLayer.setNamedCamera(camera);
            }

        } else if (property.isSameAs(PROP_CLEAR_DEPTH)) {
            if (value != null) {
                boolean clear = ((Boolean) value).booleanValue();
                renderLayer.setClearDepth(clear);
            }

        } else if (property.isSameAs(PROP_TARGET_IMAGE)) {
            if (value != null) {
                Sprite image = (Sprite) value;
                // The Sprite connects itself: if its presentation does not exist yet, it stores
                // renderLayer and calls setTargetImage later from its own createPresentation.
                image.attachToRenderLayer(renderLayer);
            }

        } else if (property.isSameAs(PROP_FOCUS_DISTANCE)) {
            if (value != null) {
                Float distance = (Float) value;
                renderLayer.setFocusDistance(distance.floatValue());
            }

        } else if (property.isSameAs(PROP_FOCUS_RANGE)) {
            if (value != null) {
                Float range = (Float) value;
                renderLayer.setFocusRange(range.floatValue());
            }

        } else if (property.isSameAs(PROP_FOCUS_BLUR_FACTOR)) {
            if (value != null) {
                Float blur = (Float) value;
                renderLayer.setFocusBlurFactor(blur.floatValue());
            }

        } else if (property.isSameAs(PROP_DOF_ENABLED)) {
            if (value != null) {
                boolean dof = ((Boolean) value).booleanValue();
                renderLayer.setDepthOfFieldEnabled(dof);
            }

        } else if (property.isSameAs(PROP_MOTION_BLUR_ENABLED)) {
            if (value != null) {
                boolean mblur = ((Boolean) value).booleanValue();
                renderLayer.setMotionBlurEnabled(mblur);
            }

        } else if (property.isSameAs(PROP_MOTION_BLUR_FACTOR)) {
            if (value != null) {
                renderLayer.setMotionBlurFactor(((Float) value).floatValue());
            }

        } else if (property.isSameAs(PROP_MOTION_BLUR_QUALITY)) {
            if (value != null) {
                renderLayer.setMotionBlurQuality(((Integer) value).intValue());
            }

        } else if (property.isSameAs(PROP_VIEWPORT_SIZE)) {
            if (value != null) {
                Size size = (Size) value;
                // The viewport always starts at 0,0, and only width and height come from the Size;
                // for example, a Size of 800 by 480 gives setViewport(0, 0, 800, 480).
                renderLayer.setViewport(0, 0, size.width, size.height);
            }

        } else {
            // false tells the caller that neither the superclass nor this class recognised the
            // property.
            ret = false;
        }
        return ret;
    }

    @Override
    public void realize(ViewContext viewContext) {
        // The state is read before super.realize can change it, so attachActor runs only on the
        // first realize, and a repeated call does not attach the same presentation again.
        boolean wasRealized = isRealized();
        super.realize(viewContext);
        if (!wasRealized) {
            // put the layer entity in the layer list of the render engine
            viewContext.attachActor(getPresentation());
        }
    }

    @Override
    public CameraLayer getLayer() {
        // A camera layer is the layer of its own subtree, so the lookup ends here.
        return this;
    }

    /**
     * Set the camera's position.
     * @param position the position coordinate
     */
    public void setPosition(Vector3 position) {
        // The field is updated at once because lookAtWithUp needs the position, whereas the
        // property value reaches renderLayer only through applyValue.
        this.position = position;
        setValueInTransaction(PROP_CAMERA, position);
    }

    /**
     * Points the camera to the given target.
     * @param to the target to point the Camera towards
     */
    public void lookAt(Vector3 to) {
        // World +Y is used as the up direction.
        lookAtWithUp(to, new Vector3(0, 1, 0));
    }

    /**
     * Points the camera to the given target, while making up
     * as the camera's up direction.
     * @param to the target to point the Camera towards
     * @param up the up vector
     */
    public void lookAtWithUp(Vector3 to, Vector3 up) {
        Vector32 direction;
        // the camera looks along -z by default
        Vector32 rotationVector = new Vector32(0f, 0f, -1f);

        // The direction runs from camera to target; for example, a camera at (0,0,10) looking at
        // the origin gives (0,0,-10), parallel to the default -z view.
        direction = new Vector32(to.x - this.position.x, to.y - this.position.y,
                to.z - this.position.z);

        // fromVectors receives the default forward (-z) paired with the wanted direction, and the
        // default up (+Y) paired with the given up; the resulting Orientation becomes the camera
        // rotation property.
        Orientation rotation = Orientation.fromVectors(rotationVector,
                direction, new Vector32(0f, 1f, 0f), new Vector32(up.x, up.y, up.z));

        setValueInTransaction(PROP_CAMERA_ROTATION, rotation);
    }

    /**
     * Set the camera's near plane z value
     * @param near the near plane z value
     */
    public void setNearPlane(float near) {
        // The float is boxed to a Float, which the matching applyValue branch casts back.
        setValueInTransaction(PROP_CAMERA_NEAR, near);
    }

    /**
     * Set the camera's far plane z value
     * @param far the far plane z value
     */
    public void setFarPlane(float far) {
        setValueInTransaction(PROP_CAMERA_FAR, far);
    }

    /**
     * No range check is made here; the width reaches setCameraWidth unchanged.
     */
    public void setCameraWidth(float width) {
        setValueInTransaction(PROP_CAMERA_WIDTH, width);
    }

    public void setProjectionMode(int mode) {
        // The int is boxed to an Integer, matching the Integer cast in applyValue.
        setValueInTransaction(PROP_PROJ_MODE, mode);
    }
}
