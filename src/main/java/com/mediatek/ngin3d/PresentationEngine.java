/*
 * Sets up the native 3D engine and drives each frame of the presentation: initialize loads the
 * native library, builds a scene node holding the root scene and a default camera, and creates
 * four render blocks that share one renderer and camera but filter nodes by different layer flag
 * combinations. Camera state (projection mode, eye, target, field of view, clip planes, ortho
 * size) lives in fields, and every setter funnels through updateCamera, which positions the camera
 * and then calls applyCamera for the projection. render advances timed updates, applies stage
 * changes, draws the block group, throttles through FrameLimiter and publishes an average fps.
 * initialize must run before the other calls, and uninitialize drops the engine objects until the
 * next initialize.
 */
package com.mediatek.ngin3d;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresentationEngine implements ViewContext {
    protected Listener listener;

    /**
     * Set by initialize and resize; they feed the UI perspective camera, the default ortho size,
     * the block viewports and the screenshot size.
     */
    private int width,  height;

    private AttributeSource a3mEngine;

    private Resources resources;

    private RenderContextApi renderContext;
    private RendererApi renderer;
    private AssetPoolApi resourceManager;
    private Node rootScene;
    private Node scene;
    private CameraApi camera;
    private RayApi cameraRay;

    private VertexAttributes attributes;

    private RenderBlockGroupApi renderBlockGroup;
    /**
     * All four blocks are built in initialize, and the index bits of each select its layer flag
     * combination.
     */
    private RenderBlockApi[] renderBlocks = new RenderBlockApi[4];

    /**
     * Nanosecond stamp of the previous render or resume, used to compute the per-frame delta.
     */
    private long lastFrameNanos;
    /**
     * Zero means no fps window has started yet; render opens one on its first unpaused frame.
     */
    private long fpsWindowStart;
    private int frameCount;
    private boolean paused;
    private boolean initialized;
    private double fps;

    private float focusDistance;

    private float blurAmount;

    FrameLimiter frameLimiter;
    /**
     * Read by FrameLimiter.limitFrameRate, which only sleeps when this is above zero.
     */
    int maxFps; // 0: unlimited

    private final PresentationBridge bridge;

    /** A reference to the owner, for callbacks. */
    private final Stage stage;

    private long     startNanos;

    /**
     * Raw set, so render casts each entry to TimedUpdate.
     */
    private final Set timedUpdates = new HashSet();

    /**
     * An older engine version only logs a warning; initialization carries on.
     */
    private static final int[] requiredVersion = {1, 0, 0};

    /**
     * initialize replaces this with (0, 0, -1), and eye.z is the camera distance used by the UI
     * perspective mode.
     */
    private Vector3     eye = new Vector3(0f, 0f, 0f);
    private Vector3     target = new Vector3(0f, 0f, -1f);
    /**
     * setFov stores this value in radians; the default is 40 degrees. Only projection mode 1
     * reads it.
     */
    private float       fov = (float) Math.toRadians(40.0f);
    // 0: orthographic, 1: field of view, 2: UI perspective
    private int         projectionMode = 2;
    private float       nearPlane = 2f;
    private float       farPlane = 3000f;
    /**
     * Zero or less makes the orthographic projection fall back to the screen width.
     */
    private float       orthoSize;

    public PresentationEngine(Stage stage) {
        this.stage = stage;
        this.bridge = new PresentationBridge(this);
    }

    @Override
    public void initialize(int width, int height, Resources resources, String resourcePath, String librarySearchPath) {
        Log.d("J3mPresentationEngine", "J3mPresentationEngine initialize");

        // With no search path the library is loaded by name from the default path; otherwise
        // libja3m.so is loaded from that directory.
        if (librarySearchPath == null) {
            System.loadLibrary("ja3m");
        } else {
            System.load(librarySearchPath + "/libja3m.so");
        }

        this.width = width;
        this.height = height;
        a3mEngine = new Engine();

        VersionApi requiredVersionObj = a3mEngine.createVersion(requiredVersion[0], requiredVersion[1], requiredVersion[2]);
        VersionApi versionObj = a3mEngine.getVersion();
        if (versionObj.isLessThan(requiredVersionObj)) {
            Log.w("J3mPresentationEngine", "A3M version is out-of-date: " + versionObj.getMajor() + "." + versionObj.getMinor() + "." + versionObj.getPatch() + " < " + requiredVersionObj.getMajor() + "." + requiredVersionObj.getMinor() + "." + requiredVersionObj.getPatch());
        }
        Log.i("J3mPresentationEngine", "Using A3M version: " + versionObj.getMajor() + "." + versionObj.getMinor() + "." + versionObj.getPatch() + " (" + versionObj.getExtra() + ")");
        Log.i("J3mPresentationEngine", "A3M Build Information:\n" + a3mEngine.getBuildInfo());

        attributes = new VertexAttributes(a3mEngine);
        resourceManager = a3mEngine.createAssetPool();

        cameraRay = a3mEngine.createRay();
        eye = new Vector3(0f, 0f, -1f);

        // With null resources no sources are added, and the resources field keeps its previous
        // value.
        if (resources != null) {
            resourceManager.addSource(resources);
            resourceManager.addSource(resources.getAssets());
            this.resources = resources;
        }

        if (resourcePath != null) {
            resourceManager.setCacheSource(resourcePath);
        }

        frameLimiter = new FrameLimiter(this);

        // The root scene and the default camera are both children of scene, so the name lookups in
        // setCamera and collectCameraNames search a tree that holds both.
        rootScene = a3mEngine.createNode();
        scene = a3mEngine.createNode();
        rootScene.setParent(scene);
        camera = a3mEngine.createCamera();
        camera.setParent(scene);

        renderContext = a3mEngine.createRenderContext();
        renderer = a3mEngine.createRenderer(renderContext, resourceManager);
        renderBlockGroup = a3mEngine.createRenderBlockGroup();

        // Only block 0 keeps its colour clear, so it wipes the frame with the background colour
        // and the other three draw over it.
        for (int i = 0; i < 4; i++) {
            renderBlocks[i] = a3mEngine.createRenderBlock(renderer, scene, camera);
            renderBlockGroup.addBlock(renderBlocks[i]);
            if (i > 0) {
                renderBlocks[i].setColourClear(false);
            }
        }

        // The block index bits pick how the flags are combined. When bit 0 is set, layerFlag0 is
        // used as-is instead of through inverse(). Bit 1 does the same for layerFlag1.
        renderBlocks[0].setRenderFlags(attributes.visibleFlag.combine(attributes.layerFlag0.inverse()).combine(attributes.layerFlag1.inverse()), attributes.visibleFlag);
        renderBlocks[1].setRenderFlags(attributes.visibleFlag.combine(attributes.layerFlag0).combine(attributes.layerFlag1.inverse()), attributes.visibleFlag);
        renderBlocks[2].setRenderFlags(attributes.visibleFlag.combine(attributes.layerFlag0.inverse()).combine(attributes.layerFlag1), attributes.visibleFlag);
        renderBlocks[3].setRenderFlags(attributes.visibleFlag.combine(attributes.layerFlag0).combine(attributes.layerFlag1), attributes.visibleFlag);

        // This needs the camera and the width and height, so it comes after both are set.
        updateCamera();
        setDebugOverlay(true);

        // A repeat call follows a lost GL context: the stage's presentations went with the old
        // engine, so they are built anew on this one.
        if (initialized) {
            // Presentations are dropped before realize builds them again, so no view still points
            // at the old engine.
            stage.dropPresentation();
        }
        stage.realize(this);
        // The clocks start after the stage is realized, so neither the first render delta nor
        // shader time includes setup.
        startNanos = System.nanoTime();
        lastFrameNanos = startNanos;
        initialized = true;
    }

    @Override
    public void uninitialize() {
        Log.d("J3mPresentationEngine", "J3mPresentationEngine uninitialize ");
        // Clearing this means the next initialize treats itself as a first call and skips
        // dropPresentation.
        initialized = false;
        stage.unrealize();
        if (resourceManager != null) {
            resourceManager.release();
        }
        Clock.getInstance().reset();
        setListener(null);

        renderer = null;
        resourceManager = null;
        rootScene = null;
        scene = null;
        camera = null;
        // The camera and eye stay null until the next initialize creates them again.
        eye = null;
    }

    @Override
    public void addAssetPath(String path) {
        resourceManager.registerSource(path);
    }

    /**
     * The projection is set first and the clip planes after it; an unknown mode leaves the
     * projection type untouched but still applies the near and far planes.
     */
    private void applyCamera() {
        switch (projectionMode) {
        case 0:
            setOrthographicProjection();
            break;
        case 1:
            setFovProjection();
            break;
        case 2:
            setPerspectiveProjection();
            break;
        default:
            break;
        }

        camera.setNear(nearPlane);
        camera.setFar(farPlane);
    }

    @Override
    public void setProjectionMode(int mode) {
        projectionMode = mode;
        updateCamera();
    }

    @Override
    public void setClipPlanes(float near, float far) {
        nearPlane = near;
        farPlane = far;
        updateCamera();
    }

    @Override
    public void setEyeZ(float value) {
        eye.z = value;
        updateCamera();
    }

    @Override
    public void setFov(float degrees) {
        fov = (float) Math.toRadians(degrees);
        updateCamera();
    }

    /**
     * Set size for orthographic camera.
     */
    @Override
    public void setOrthoSize(float value) {
        orthoSize = value;
        updateCamera();
    }

     /**
      * Example: with orthoSize 0 on an 800 wide screen, the camera size becomes 800.
      */
     private void setOrthographicProjection() {
        camera.setProjectionType(0);
        camera.setSize(orthoSize > 0 ? orthoSize : width);
    }

    private void setPerspectiveProjection() {
        if (camera == null) {
            Log.e("J3mPresentationEngine", "No camera defined in setUiPerspectiveProjection");
            return;
        }

        // The field of view makes the smaller screen side exactly fill the view on the z = 0
        // plane. Example: 800x480 with eye.z -240 gives 2*atan(240/240), a fov of 90 degrees.
        float fov1;
        float assumedVisibleSize = (width > height) ? height : width;
        fov1 = (float) (2 * Math.atan((assumedVisibleSize / 2) / Math.abs(Math.abs(eye.z))));

        camera.setProjectionType(1);
        camera.setFov(0, fov1);
    }

    private void setFovProjection() {
        camera.setProjectionType(1);
        camera.setFov(0, fov);
    }

    private void updateCamera() {
        float xeye = 0, yeye = 0, zeye = 0;
        float xat = 0, yat = 0, zat = 0;
        float yup = 1;

        // This guards calls made before initialize or after uninitialize, when the camera is null.
        if (camera == null) {
            Log.e("J3mPresentationEngine", "No camera defined in updateCamera");
            return;
        }

        // Modes 0 and 1 use the stored eye and target; mode 2 ignores them except for eye.z.
        // Example: 800x480 in mode 2 puts the camera at (400, 240, eye.z) looking straight at
        // (400, 240, 0).
        switch (projectionMode) {
        case 0:
        case 1:
            xeye = eye.x;
            yeye = eye.y;
            zeye = eye.z;
            xat = target.x;
            yat = target.y;
            zat = target.z;
            yup = 1;
            break;

        case 2:
            // up to the -ve Y-axis,
            // Look at the x-y plane
            xeye = width / 2.0f;
            yeye = height / 2.0f;
            zeye = eye.z;
            xat = xeye;
            yat = yeye;
            zat = 0;
            yup = -1;
            break;

        default:
            break;
        }

        // update position of camera
        camera.setPosition(xeye, yeye, zeye);

        // update orientation of camera
        camera.setPoint(xat - xeye, yat - yeye, zat - zeye, 0f, yup, 0f);

        // update camera view with new camera parameters
        applyCamera();
    }

    /**
     * The vectors are kept by reference, so a later setEyeZ changes the caller's eye vector too.
     */
    @Override
    public void setCameraPose(Vector3 eye, Vector3 target) {
        this.eye = eye;
        this.target = target;
        updateCamera();
    }


    protected Resources getResources() {
        return resources;
    }

    @Override
    public Actor2 getActor() {
        return new ActorPresentation(this);
    }

    @Override
    public PresentationView createView(boolean yUp) {
        return new PlanePresentation(this, yUp);
    }

    @Override
    public CanvasTarget createCanvas(boolean yUp) {
        return new CanvasPresentation(this, yUp);
    }

    @Override
    public ActorTransform createActorTransform() {
        return new DepthOfFieldEffect(this, renderer);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setCamera(String cameraName) {
        // An empty name restores the default camera; a name that matches no camera node leaves
        // every block unchanged.
        if (cameraName.isEmpty()) {
            // Reset to default
            for (RenderBlockApi renderBlock : renderBlocks) {
                renderBlock.setCamera(camera);
            }
        } else {
            // Not polymorphically interchangeable types?! Kids, don't try
            // 'instanceof' or casting at home!
            Node lookup = scene.find(cameraName);
            if (CameraApi.class.isInstance(lookup)) {
                for (RenderBlockApi renderBlock : renderBlocks) {
                    renderBlock.setCamera((CameraApi) lookup);
                }
            }
        }
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public String[] getCameraNames() {
        // Names are gathered depth first, a parent before its children; cameras with empty names
        // are skipped and the scene node itself is never checked.
        List list = new ArrayList();
        collectCameraNames(list, scene);
        String[] result = new String[list.size()];
        return (String[]) list.toArray(result);
    }

    /**
     * Recursively collects all camera nodes from a 3D scene.
     * @param l List to which results are added
     * @param n Effective root node of this sub-tree
     * @deprecated
     */
    @Deprecated
    private void collectCameraNames(List l, Node n) {
        final int size = n.getChildCount();
        for (int i = 0; i < size; i++) {
            Node child = n.getChild(i);
            String name = child.getName();
            if (!name.isEmpty() && CameraApi.class.isInstance(child)) {
                l.add(name);
            }
            collectCameraNames(l, child);
        }
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // The camera is updated before the viewports, so mode 2 recentres on the new screen
        // middle.
        updateCamera();

        for (RenderBlockApi renderBlock : renderBlocks) {
            renderBlock.setViewport(0, 0, this.width, this.height);
        }
    }

    @Override
    public void setFogDensity(float density) {
        renderer.setFloat("FOG_DENSITY", density);
    }

    @Override
    public void setFogColor(Color2 color) {
        // Channels arrive as 0 to 255 and are scaled to 0 to 1; for example 128 becomes about
        // 0.502.
        renderer.setProperty("FOG_COLOUR", color.red / 255.0f, color.green / 255.0f, color.blue / 255.0f, color.alpha / 255.0f);
    }

    /**
     * Animates and recalculates and prepares the scene.
     *
     * @return an indication of whether rendering is required due to an animation
     *         having taken place.
     */
    @Override
    public boolean render() {
        boolean result = false;
        // While paused nothing advances or draws and the call returns false.
        if (!paused) {
            // Update clock and poke elements that need processing before drawing
            long now = System.nanoTime();
            // resume resets lastFrameNanos, so the first delta after a pause does not include the
            // paused time.
            float delta = (now - lastFrameNanos) / 1e9f;
            lastFrameNanos = now;
            Clock.getInstance().reset();
            for (Object o : timedUpdates) {
                TimedUpdate node = (TimedUpdate) o;
                node.advance(delta);
                // Finished updates with a duration are stopped but stay in the set.
                if (node.hasDuration() && node.isDone()) {
                    node.setRunning(false);
                }
            }
            Animation.flushCallbacks();
            // The dirty and animation state is read before applyChanges runs.
            result = stage.isDirty() || stage.isAnimationStarted();
            stage.applyChanges(this);
            resourceManager.flush();
            Color2 backgroundColor = stage.getBackgroundColor();

            // The background colour is set only on block 0, the one block that clears colour.
            renderBlocks[0].setClearColor(backgroundColor.red / 255.0f, backgroundColor.green / 255.0f, backgroundColor.blue / 255.0f, backgroundColor.alpha / 255.0f);
            // This counts from the end of initialize and is not adjusted for pauses.
            float timeSeconds = (System.nanoTime() - startNanos) / 1e9f;
            renderBlockGroup.update(timeSeconds);
            renderBlockGroup.render();

            // Limit frame rate before recording new frame
            frameLimiter.limitFrameRate();

            // Calculate and publish average FPS
            long newNow = System.nanoTime();
            // Example: 61 frames counted over a window of 1.02 seconds give fps of about 59.8; the
            // count then restarts and this frame is counted in the new window.
            if (fpsWindowStart == 0) {
                fpsWindowStart = newNow;
            } else if (newNow - fpsWindowStart > 1000 * 1000 * 1000) {
                fps = (frameCount * 1e9) / (newNow - fpsWindowStart);
                fpsWindowStart = newNow;
                frameCount = 0;
            }
            frameCount++;
        }
        return result;
    }

    @Override
    public void pause() {
        paused = true;
        Clock.getInstance().pause();
    }

    @Override
    public void resume() {
        paused = false;
        lastFrameNanos = System.nanoTime();
        Clock.getInstance().resume();
    }

    @Override
    public void setListener(Listener listener) {
        Animation.setTicker(listener);
        this.listener = listener;
    }

    /**
     * Deliver message to listener.
     */
    public void requestRender() {
        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * Obtains the A3M engine.
     * @return the A3M engine
     */
    public AttributeSource getA3mEngine() {
        return a3mEngine;
    }

    public VertexAttributes getFlags() {
        return attributes;
    }

    public RayApi getCameraRay() {
        return cameraRay;
    }

    public CameraApi getCamera() {
        return camera;
    }

    public Node getScene() {
        return scene;
    }

    public Node getRootScene() {
        return rootScene;
    }

    public RenderContextApi getRenderContext() {
        return renderContext;
    }

    public AssetPoolApi getResourceManager() {
        return resourceManager;
    }

    public PresentationBridge getBridge() {
        return bridge;
    }


    @Override
    public Object getScreenShot() {
        // The pixel bytes are copied into an ARGB_8888 bitmap, and the matrix then mirrors it
        // about its horizontal centre line to reverse the row order.
        byte[] bytes = a3mEngine.readPixels(0, 0, width, height);
        ByteBuffer byteBuf = ByteBuffer.allocate(bytes.length);
        byteBuf.put(bytes);
        byteBuf.rewind();

        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(byteBuf);

        Matrix flip = new Matrix();
        flip.setScale(1, -1, width * 0.5f, height * 0.5f);
        Bitmap  flipped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas  canvas = new Canvas(flipped);

        canvas.drawBitmap(bmp, flip, new Paint());

        return flipped;
    }

    public void setDebugOverlay(boolean enable) {
    }

    @Override
    public void setDepthOfField(boolean enabled, float focus, float focusRangeRatio) {
        // Example: focus 300 with ratio 0.5 gives a blur amount of 5; when disabled the previous
        // focus distance is kept and only the blur goes to zero.
        if (enabled) {
            focusDistance = focus;
            blurAmount = (focus / 30.0f) * focusRangeRatio;
        } else {
            blurAmount = 0.0f;
        }
        renderBlockGroup.setStereo(focusDistance, blurAmount);
    }

    @Override
    public double getFps() {
        // This is the average frames per second from the last completed one-second window in
        // render. It stays 0 until the first window closes.
        return fps;
    }

    @Override
    public void setMaxFps(int fps) {
        maxFps = fps;
    }

    @Override
    public int getFrameTime() {
        // This blocks the caller until the render thread finishes its next render, so it must not
        // be called from that thread.
        return frameLimiter.getFrameTime();
    }

    @Override
    public void attachActor(Actor2 actor) {
        // The assert only runs with assertions on; otherwise a wrong actor type fails at the cast
        // below.
        assert (actor instanceof DepthOfFieldEffect);

        final DepthOfFieldEffect motionBlur = (DepthOfFieldEffect) actor;
        // The effect's group is appended after the four base blocks in the same block group.
        renderBlockGroup.addBlock(motionBlur.getBlockGroup());

        // Attach the root scene under the actor's root node
        rootScene.setParent(motionBlur.getRootNode());
    }

    @Override
    public int getLightZOrder() {
        return a3mEngine.getLightZOrder();
    }
}
