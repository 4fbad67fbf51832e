package com.mediatek.ngin3d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A user interface component that displays {@link Stage}.
 *
 */
public class StageView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String TAG = "StageView";

    private static float fpsValue = -1f;
    protected final Stage stage;
    private Resources resources;
    private String cacheDir;
    private String assetPath;

    private Thread glThread;

    private CameraLayer debugOverlay;
    private Text debugText;

    /** Whether to show developing information overlay on top of the canvas. */
    private boolean debugEnabled;
    private long firstDrawTime = -1;
    final ViewContext presentation;

    private final Object readyLock = new Object();

    /**
     * Constructs a view that displays the specified stage.
     *
     * @param context A {@link Context}
     * @param stage to be displayed.
     * @param translucent whether to use a translucent EGL configuration
     */
    public StageView(Context context, Stage stage, boolean translucent) {
        this(context, null, stage, translucent);
    }

    private StageView(Context context, AttributeSet attrs, Stage stage, boolean translucent) {
        super(context, attrs);
        // A null stage is replaced by a new Stage.
        if (stage == null) {
            this.stage = new Stage(ExecutorFactory.create());
        } else {
            this.stage = stage;
        }
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(new TranslucentConfigChooser());
        } else {
            // Red, green, blue and alpha at 8 bits each, a 16-bit depth buffer and an 8-bit
            // stencil buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        }
        // Both configurations use a translucent surface drawn above the window.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        // GLSurfaceView rejects setEGLContextClientVersion and setEGLConfigChooser after
        // setRenderer. setRenderMode below needs the thread that setRenderer creates.
        setRenderer(this);
        resources = context.getResources();
        this.presentation = RenderEngineFactory.createRenderEngine(this.stage);

        if (context.getCacheDir() != null) {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }

        // Bit 0 of debug.ngin3d.enable turns on the overlay and continuous rendering. Bit 1 dumps
        // the stage each frame. For example, a value of 3 does both.
        this.debugEnabled = (SystemProperties.getInt("debug.ngin3d.enable", 0) & 1) != 0;
        if (this.debugEnabled) {
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            initDebugOverlay();
        } else {
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    /**
     * Initialize debug overlays.
     */
    private void initDebugOverlay() {
        this.debugText = new Text("", true);
        this.debugText.setAnchorPoint(new Vector3(1, 1));
        this.debugText.setColor(Color2.YELLOW);
        this.debugOverlay = new CameraLayer();
        this.debugOverlay.add(this.debugText);
        this.stage.add(this.debugOverlay);
    }

    public void runOnGlThread(Runnable runnable) {
        // glThread is set only in onSurfaceCreated. Before that, every runnable is queued.
        if (Thread.currentThread() == glThread) {
            runnable.run();
        } else {
            this.queueEvent(runnable);
        }
    }

    /*
     * Set the cache directory for ViewContext
     * To protect thread-safety of the file system usage, it should be called before onSurfaceCreated
     */
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }


    /**
     * Returns the {@link Stage} that is currently being rendered by {@link StageView}.
     *
     * @return The stage being rendered.
     */
    public final Stage getStage() {
        return stage;
    }


    /**
     * Returns the frame rate measured by the presentation engine.
     *
     * @return frames per second
     */
    public double getFPS() {
        return this.presentation.getFps();
    }


    public ViewContext getPresentationEngine() {
        return presentation;
    }

    /**
     * Screen shot the current ngin3d stage.
     *
     * @return The Bitmap created by ngin3d stage content.
     */
    public Bitmap getScreenShot() {
        // Blocks the calling thread until the task has run on the GL thread. Returns null if
        // interrupted, if the task fails, or if the result is not a Bitmap.
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new ScreenShotTask(this));
        runOnGlThread(task);
        Bitmap ret = null;
        Object obj = null;
        try {
            obj = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (obj instanceof Bitmap) {
            ret = (Bitmap) obj;
        }

        return ret;
    }

    /**
     * Called when the surface is created or recreated.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.v(TAG, "onSurfaceCreated()");

        // Display priority applies to the GL thread, because this callback runs there.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);

        glThread = Thread.currentThread();
        int width = getWidth();
        int height = getHeight();

        // Let the presentation engine request renders on this view.
        this.presentation.setListener(new StageRenderListener(this));

        // Initialize the presentation engine
        this.presentation.initialize(width, height, resources, cacheDir, assetPath);

        // Notify all threads waiting for the surface to be created
        synchronized (this.readyLock) {
            this.readyLock.notifyAll();
        }
    }

    /**
     * Called when the surface changed size.
     *
     * Called after the surface is created and whenever the OpenGL ES surface size
     * changes.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.v(TAG, "onSurfaceChanged(width = " + width + ", height = " + height + ")");
        gl.glViewport(0, 0, width, height);

        // Force all actors to touch their display properties such as position and display area.
        this.stage.touchProperty("position");
        this.stage.touchProperty("display_area");

        // Update render engine view layout
        this.presentation.resize(width, height);

        if (debugEnabled) {
            // Update the position of debug text according to the new surface
            // size.
            this.debugText.setPosition(new Vector3(width, height));

            // configure the camera of the debug overlay.
            this.debugOverlay.setProjectionMode(0);
            // The camera sits at the screen centre and looks along negative z. For 1080x1920 it is
            // at (540, 960, 1). Integer division rounds odd sizes down.
            this.debugOverlay.setPosition(new Vector3(width / 2, height / 2, 1));
            this.debugOverlay.lookAt(new Vector3(width / 2, height / 2, -1));
            this.debugOverlay.setNearPlane(1.0f);
            this.debugOverlay.setFarPlane(10.0f);
            this.debugOverlay.setCameraWidth(width);
        } else {
            // request render since we use RENDERMODE_WHEN_DIRTY
            requestRender();
        }
    }

    public long getFirstOnDrawTime() {
        return firstDrawTime;
    }

    /**
     * This method is called for each frame of rendering.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // A value of -1 means no frame has been drawn yet. The first draw time is recorded only
        // once, in uptime milliseconds.
        if (firstDrawTime == -1) {
            firstDrawTime = SystemClock.uptimeMillis();
            Log.d(TAG, "onDrawFrame() invoked @" + firstDrawTime);
        }

        // Rendering the current Ngin3D scene
        if (debugEnabled) {
            // To update debug information when debug mode is enabled
            final double fps = this.presentation.getFps();
            this.debugText.setText(String.format("FPS: %.2f", fps));
            // Debug mode renders continuously
            this.presentation.render();
        } else {
            // Each frame whose render returns true schedules the next one. Otherwise drawing stops
            // until another request.
            if (this.presentation.render()) {
                // request render since we use RENDERMODE_WHEN_DIRTY
                requestRender();
            }
        }

        // Dump the stage after rendering
        if ((SystemProperties.getInt("debug.ngin3d.enable", 0) & 2) != 0) {
            this.stage.dump();
        }
    }

    @Override
    public void onPause() {
        // The pause task is queued without waiting, before super.onPause pauses the GL thread.
        pauseRendering();

        // Pause the presentation engine on the GL thread

        FutureTask<Void> task = new FutureTask<Void>(new PauseTask(this));
        runOnGlThread(task);
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume runs first so that the GL thread is running when the render is requested.
        super.onResume();
        Log.d(TAG, "onResume from activity");
        resumeRendering();
    }

    public void pauseRendering() {
        // Debug mode drops to on-demand rendering while paused. resumeRendering switches it back
        // to continuous.
        if (this.debugEnabled) {
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        this.presentation.pause();

    }

    public void resumeRendering() {
        this.presentation.resume();
        if (this.debugEnabled) {
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            // request render since we use RENDERMODE_WHEN_DIRTY
            requestRender();
        }
    }

}
