package com.mediatek.ngin3d;

/**
 * A class to implement depth of field and motion blur.
 */
public class DepthOfFieldEffect extends ActorPresentation implements ActorTransform {
    /**
     * The camera that is used for this effect.
     */
    private CameraApi camera;
    /**
     * This is the renderer supplied by the engine. Every block this effect creates draws with it,
     * except the velocity pass.
     */
    private final RendererApi scene;

    /**
     * A child render block group for this effect's calculation and its parent
     * block that composites the result of the effect during the containing
     * render block's texture step.
     */
    private RenderBlockGroupApi blurChain;
    /**
     * getBlockGroup hands this group to the engine. It holds the compositor and whichever effect
     * chain is active.
     */
    private RenderBlockGroupApi motionBlurOwner;
    private RenderBlockApi      compositor;

    /**
     * The material state of the depth of field compositing pass.
     */
    private AppearanceApi depthOfFieldMaterial;
    /**
     * These are pushed to the depth of field material whenever it exists. setFocusDistance and
     * setFocusRange change them.
     */
    private float         focusDistance = 1111;
    private float         focusRange = 500;

    public DepthOfFieldEffect(PresentationEngine presentation, RendererApi scene) {
        super(presentation);
        this.scene = scene;
    }

    @Override
    public void ensureNodes() {
        super.ensureNodes();

        // Use this group node as the scene containing the sub-scene to render
        getContext().getRootScene().setParent(getRootNode());

        // Create a camera for this effect
        camera = getContext().getA3mEngine().createCamera();

        // The base-level group for the conditional motion blur chain
        motionBlurOwner = getContext().getA3mEngine().createRenderBlockGroup();

        // The compositor into which the sub scene gets rendered, whose output is then composited into the parent scene by
        // another render block
        compositor = getContext().getA3mEngine().createRenderBlock(scene, getRootNode(), camera);
        motionBlurOwner.addBlock(compositor);
        // The compositor clears no colour until depth of field or motion blur is switched on. It
        // draws with this effect's own camera, not the engine's.
        compositor.setColourClear(false);
        compositor.setDepthClear(true);
        compositor.setRenderFlags(getContext().getFlags().visibleFlag, getContext().getFlags().visibleFlag);
    }

    @Override
    public void release() {
        // Let go of the effect and all of its underlying state
        camera = null;
        motionBlurOwner = null;
        compositor = null;
        super.release();
    }

    public RenderBlockBaseApi getBlockGroup() {
        return motionBlurOwner;
    }

    public CameraApi getCamera() {
        return this.camera;
    }

    @Override
    public void setCameraPosition(Vector3 v) {
        // This positions the effect's camera, not the engine camera.
        camera.setPosition(v.x, v.y, v.z);
    }

    @Override
    public void setCameraRotation(Orientation o) {
        Quaternion q = o.getQuaternion();
        camera.setRotation(q.getW(), q.getX(), q.getY(), q.getZ());
    }

    @Override
    public void setCameraFov(float v) {
        camera.setFov(1, v);
    }

    // Near plane for depth of field
    @Override
    public void setNearPlane(float v) {
        // The shader constants depend on the near plane, so they are pushed again.
        camera.setNear(v);
        updateDepthOfFieldParams();
    }

    // Far plane for depth of field
    @Override
    public void setFarPlane(float v) {
        camera.setFar(v);
        updateDepthOfFieldParams();
    }

    // Mode for camera
    @Override
    public void setProjectionMode(int v) {
        camera.setProjectionType(v);
    }

    // Ortho size for camera
    @Override
    public void setCameraWidth(float v) {
        camera.setSize(v);
    }

    // scene structure node name for camera list finding
    @Override
    public void setNamedCamera(String cameraName) {
        if (cameraName.isEmpty()) {
            // Reset to default
            this.compositor.setCamera(camera);
        } else {
            // Not polymorphically interchangeable types?! Kids, don't try
            // 'instanceof' or casting at home!
            Node lookup = getRootNode().find(cameraName);
            if (CameraApi.class.isInstance(lookup)) {
                this.compositor.setCamera((CameraApi) lookup);
            }
        }
    }

    // Depth clear flag for the compositor
    @Override
    public void setClearDepth(boolean clear) {
        compositor.setDepthClear(clear);
    }

    // The PlanePresentation used to carry the composited output
    @Override
    public void setTargetImage(PresentationView value) {
        ((PlanePresentation) value).setTextureCallback(compositor);
    }

    @Override
    public void setFocusDistance(float v) {
        focusDistance = v;
        updateDepthOfFieldParams();
    }

    @Override
    public void setFocusRange(float v) {
        focusRange = v;
        updateDepthOfFieldParams();
    }

    /**
     * Control of the resolution factor of the blur effect. 1 = no change, 2 = half the resolution, larger numbers give
     * poorer quality and faster speed.
     */
    private float blurScale = 4;

    @Override
    public void setFocusBlurFactor(float v) {
        // The value is clamped to 2..16, so 1 gives 2 and 20 gives 16. It takes effect only when
        // the chain is rebuilt, which the toggle below does if depth of field is on.
        blurScale = Math.max(Math.min(v, 16), 2);
        if (blurChain != null) {
            // Force it to recreate the filter passes if the blur scale changes
            setDepthOfFieldEnabled(false);
            setDepthOfFieldEnabled(true);
        }
    }

    // Enables or disables depth of field
    @Override
    public void setDepthOfFieldEnabled(boolean enabled) {
        // Depth of field and motion blur are exclusive: enabling one switches the other off first.
        // Enabling twice does nothing.
        if (enabled) {
            if (blurChain == null) {
                setMotionBlurEnabled(false);
                // Enabled.  Create the filter passes
                setupDepthOfField();
                compositor.setColourClear(true);
                compositor.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);

                // Update the parameters after initial set-up either on or off, since that way we just need to set the
                // parameters in one place.
                updateDepthOfFieldParams();
            }
        } else {
            if (blurChain != null) {
                // Disabling - clear down all the rendering stages
                compositor.setRenderTarget(null);
                compositor.setColourClear(false);
                // Removing the group from motionBlurOwner drops every blur pass, and a later
                // enable builds new textures.
                motionBlurOwner.removeBlock(blurChain);
                blurChain = null;
                depthOfFieldMaterial = null;
            }
        }
    }

    // Motion blur state
    private RenderBlockGroupApi motionBlurChain;
    private AppearanceApi       motionBlurMaterial;
    private RendererApi         motionBlurMaterialHost;
    private float               motionBlurFactor = 1.0f;
    private int                 motionBlurMode = 1;

    // Enables or disables motion blur
    @Override
    public void setMotionBlurEnabled(boolean enabled) {
        if (enabled) {
            if (motionBlurChain == null) {
                setDepthOfFieldEnabled(false);
                setupMotionBlur();
                compositor.setColourClear(true);
                updateMotionBlurParams();
            }
        } else {
            if (motionBlurChain != null) {
                compositor.setRenderTarget(null);
                compositor.setColourClear(false);
                motionBlurOwner.removeBlock(motionBlurChain);
                motionBlurChain = null;
                motionBlurMaterialHost = null;
                motionBlurMaterial = null;
            }
        }
    }

    @Override
    public void setMotionBlurFactor(float v) {
        motionBlurFactor = v;
        updateMotionBlurParams();
    }

    @Override
    public void setMotionBlurQuality(int v) {
        motionBlurMode = v;
        updateMotionBlurParams();
    }

    @Override
    public void setViewport(float off_x, float off_y, float width, float height) {
        compositor.setViewport(off_x, off_y, width, height);
    }

    /**
     * Sets up a render target and a render block that renders a material into it.
     *
     * @param targetWidth
     *            The width of the output texture
     * @param targetHeight
     *            The height of the output texture
     * @param owner
     *            The parent block that the pass should belong to
     * @return The material and output texture of the pass
     */
    private final BlurTargets createBlurTarget(int targetWidth, int targetHeight, RenderBlockGroupApi owner) {
        // This is a zero-filled RGBA buffer at 4 bytes per pixel, so 320x180 needs 230400 bytes.
        final Texture outputTexture = getContext().getResourceManager().createTexture(targetWidth, targetHeight, 0, 0, new byte[targetWidth*targetHeight*4]);
        final RenderTargetApi renderTarget = getContext().getA3mEngine().createRenderTarget(outputTexture, null, false, false);
        MaterialNode materialNode = getContext().getResourceManager().createSquare();
        final RenderBlockApi block = getContext().getA3mEngine().createRenderBlock(scene, materialNode, null);
        block.setRenderTarget(renderTarget);
        owner.addBlock(block);
        return new BlurTargets(this, materialNode.getAppearance(), outputTexture);
    }

    /**
     * Creates a chain of blur and suppression stages to implement the blur.
     */
    private void setupDepthOfField() {
        blurChain = getContext().getA3mEngine().createRenderBlockGroup();

        int width = getContext().getWidth();
        int height = getContext().getHeight();

        // Blur passes work at reduced size: 1280x720 with blurScale 4 gives 320x180. Casting
        // truncates fractions.
        final int blurWidth = (int) (width / blurScale);
        final int blurHeight = (int) (height / blurScale);

        // Create an additional buffer to capture depth to
        final Texture depthBufferTexture = getContext().getResourceManager().createTexture(width, height, 5, 1, new byte[width*height*2]);
        // Output buffer for sharp scene
        final Texture sharpTexture = getContext().getResourceManager().createTexture(width, height, 0, 0, new byte[width*height*4]);
        // The depth texture, at 2 bytes per pixel, is attached to the sharp target so rendering
        // the scene also fills the depth that the compositing material samples.
        final RenderTargetApi sharpTarget = getContext().getA3mEngine().createRenderTarget(sharpTexture, depthBufferTexture, true, false);

        // The compositor will now dump its output here instead
        compositor.setRenderTarget(sharpTarget);

        // Horizontal blur pass
        final BlurTargets blurRow1 = createBlurTarget(blurWidth, blurHeight, blurChain);
        // The two passes form a separable blur. This one steps one blurred texel along x, and the
        // next samples its output and steps along y.
        getContext().getResourceManager().applyMaterialFile(blurRow1.target, "ngin3d#blur.mat");
        blurRow1.target.setTexture("M_DIFFUSE_TEXTURE", sharpTexture);
        blurRow1.target.setFloat2("M_SAMPLE_MULT", 1.0f / blurWidth, 0);

        // Vertical blur pass
        final BlurTargets blurRow2 = createBlurTarget(blurWidth, blurHeight, blurChain);
        getContext().getResourceManager().applyMaterialFile(blurRow2.target, "ngin3d#blur.mat");
        blurRow2.target.setTexture("M_DIFFUSE_TEXTURE", blurRow1.texture);
        blurRow2.target.setFloat2("M_SAMPLE_MULT", 0, 1.0f / blurHeight);

        // The compositing material reads the sharp image, the fully blurred image and depth, so
        // all three must be the textures created above.
        final MaterialNode compositingMaterial = getContext().getResourceManager().createSquare();
        getContext().getResourceManager().applyMaterialFile(compositingMaterial.getAppearance(), "ngin3d#depthoffield.mat");
        depthOfFieldMaterial = compositingMaterial.getAppearance();
        depthOfFieldMaterial.setTexture("M_SHARP_TEXTURE", sharpTexture);
        depthOfFieldMaterial.setTexture("M_BLURRED_TEXTURE", blurRow2.texture);
        depthOfFieldMaterial.setTexture("M_DEPTH_TEXTURE", depthBufferTexture);
        depthOfFieldMaterial.setBlendFactors(4, 14, 9, 4);

        final RenderBlockApi compositingBlock = getContext().getA3mEngine().createRenderBlock(scene, compositingMaterial, null);
        compositingBlock.setColourClear(false);
        blurChain.addBlock(compositingBlock);

        // Attach the filter chain to the parent
        motionBlurOwner.addBlock(blurChain);
    }

    /**
     * Repush parameters to the depth of field shader
     */
    private void updateDepthOfFieldParams() {
        // This does nothing while depth of field is off. setDepthOfFieldEnabled pushes the stored
        // values right after setup.
        if (depthOfFieldMaterial != null) {
            // Update the camera settings
            depthOfFieldMaterial.setFloat("M_FOCUS_DISTANCE", focusDistance);
            // The range is clamped to avoid dividing by zero: 500 gives 0.004, and 0 gives 2000.
            depthOfFieldMaterial.setFloat("M_FOCUS_RANGE_RECIPROCAL", 2f / Math.max(focusRange, 0.001f));
            // These are read back from the effect camera, which is why setNearPlane and setFarPlane
            // call this method. Example: near 2, far 3000 gives 6000, 3000 and -2998.
            float n = camera.getNear();
            float f = camera.getFar();
            depthOfFieldMaterial.setFloat("M_NEAR_X_FAR", n * f);
            depthOfFieldMaterial.setFloat("M_FAR", f);
            depthOfFieldMaterial.setFloat("M_NEAR_MINUS_FAR", n - f);
        }
    }

    /** Set up *two* render blocks to get the sharp picture and calculate the velocity texture, combine them to get the
     * motion blur effect
     *
     */
    private void setupMotionBlur() {
        motionBlurChain = getContext().getA3mEngine().createRenderBlockGroup();

        int width = getContext().getWidth();
        int height = getContext().getHeight();

        // Output buffer for sharp scene
        final Texture sharpTexture = getContext().getResourceManager().createTexture(width, height, 0, 0, new byte[width*height*4]);
        // Unlike the depth of field path, no depth texture is attached.
        final RenderTargetApi sharpTarget = getContext().getA3mEngine().createRenderTarget(sharpTexture, null, true, false);

        // The compositor will now dump its output here instead
        compositor.setRenderTarget(sharpTarget);
        compositor.setColourClear(true);
        compositor.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Do the velocity stage
        final Texture velocityTexture = getContext().getResourceManager().createTexture(width, height, 0, 0, new byte[width*height*4]);
        // A separate sub-renderer carries MOTION_BLUR_FACTOR, so only the velocity pass sees it.
        motionBlurMaterialHost = getContext().getA3mEngine().createMotionBlurRenderer(getContext().getRenderContext(), getContext().getResourceManager());
        final RenderBlockApi velocityBlock = getContext().getA3mEngine().createRenderBlock(motionBlurMaterialHost, getRootNode(), camera);
        velocityBlock.setRenderTarget(getContext().getA3mEngine().createRenderTarget(velocityTexture, null, true, false));
        velocityBlock.setColourClear(true);
        velocityBlock.setClearColor(0.5f, 0.5f, 0.0f, 1.0f);

        // Add the velocity block to the chain
        motionBlurChain.addBlock(velocityBlock);

        final MaterialNode motionBlurMaterial1 = getContext().getResourceManager().createSquare();
        motionBlurMaterial = motionBlurMaterial1.getAppearance();
        // This matches motionBlurMode 1, and setMotionBlurEnabled reloads it through
        // updateMotionBlurParams right after.
        motionBlurMaterial.setShaderProgram(getContext().getResourceManager().getShaderProgram("a3m#motionblur.sp$HQMB"));
        motionBlurMaterial.setTexture("M_SHARP_TEXTURE", sharpTexture);
        motionBlurMaterial.setTexture("M_VELOCITY_TEXTURE", velocityTexture);
        motionBlurMaterial.setBlendFactors(4, 14, 9, 4);

        final RenderBlockApi motionBlock = getContext().getA3mEngine().createRenderBlock(scene, motionBlurMaterial1, null);
        motionBlock.setColourClear(false);
        motionBlurChain.addBlock(motionBlock);

        // Attach the filter chain to the parent
        motionBlurOwner.addBlock(motionBlurChain);
    }

    /**
     * Repush parameters to the motion blur shader
     */
    private void updateMotionBlurParams() {
        // Both fields are null while motion blur is off. The stored values are pushed when it is
        // enabled.
        if (motionBlurMaterialHost != null) {
            motionBlurMaterialHost.setFloat("MOTION_BLUR_FACTOR", motionBlurFactor);
        }
        if (motionBlurMaterial != null) {
            // Mode 1 selects the HQMB variant, and any other value selects the plain one.
            if (motionBlurMode == 1) {
                motionBlurMaterial.setShaderProgram(getContext().getResourceManager().getShaderProgram("a3m#motionblur.sp$HQMB"));
            } else {
                motionBlurMaterial.setShaderProgram(getContext().getResourceManager().getShaderProgram("a3m#motionblur.sp"));
            }
        }
    }
}
