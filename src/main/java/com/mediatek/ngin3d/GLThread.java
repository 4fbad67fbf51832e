/*
 * Runs a GLRenderer on its own thread against a wallpaper surface. Caller threads change state
 * flags under the manager's monitor and call notifyAll. The render loop waits on the same monitor
 * until it has a surface, is unpaused, holds the EGL right and has a positive size; it then copies
 * the size flags and draws outside the lock. onPause, onResume and surfaceDestroyed block until
 * the loop acknowledges the change, and requestExitAndWait joins the thread. EGL ownership is
 * granted and released through the manager's tryAcquireEgl and releaseEgl.
 */
package com.mediatek.ngin3d;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

class GLThread extends Thread {
    private GLRenderer renderer;
    /**
     * Set by requestExitAndWait and by the manager when run ends; every waiting loop checks it, so
     * no caller keeps blocking on a finished thread.
     */
    public boolean exitRequested;
    Ngin3DWallpaperService service;
    public SurfaceHolder holder;
    private EglConfigChooser configChooser;
    private EglContextFactory contextFactory;
    private EglSurfaceFactory surfaceFactory;
    private GLWrapper wrapper;
    private ArrayList eventQueue;
    private EglHelper eglHelper;
    private boolean hasSurface;
    /**
     * The render loop's acknowledgement that it has dropped its EGL surface; surfaceDestroyed
     * waits for this to become true.
     */
    private boolean waitingForSurface;
    private boolean requestRender;
    private GLThreadManager manager;
    private boolean paused;
    private boolean haveEgl;
    private int width;
    private int height;
    /**
     * Set by onWindowResize and consumed by the loop, which shadows it with a local variable of
     * the same name.
     */
    private boolean sizeChanged;
    /**
     * Written by callers; the render loop copies it into paused and notifies, and that change is
     * what onPause and onResume wait for.
     */
    private boolean pauseRequested;
    GLThread eglOwner;

    GLThread(GLRenderer renderer, Ngin3DWallpaperService service, GLThreadManager manager) {
        this.renderer = renderer;
        this.service = service;
        this.manager = manager;
        // Draws continuously, as GLSurfaceView does by default.
        this.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    @Override
    public void run() {
        setName("GLThread " + getId());
        Log.i("GLThread", "starting tid=" + getId());

        try {
            // A one-second delay before the loop starts; an interrupt here skips guardedRun, but
            // the finally block still reports the exit.
            sleep(1000);
            guardedRun();
        } catch (InterruptedException e) {
			e.printStackTrace();
        } finally {
            // Marks exitRequested and clears EGL ownership, so threads blocked in onPause or
            // surfaceDestroyed wake and stop waiting.
            manager.threadExiting(this);
        }
    }

    /*
      * This private method should only be called inside a
      * synchronized(manager) block.
      */
     private void stopEgl() {
         Log.i("GLThread", "stopEglLocked() tid=" + getId());
         // The haveEgl guard makes repeated calls do nothing until EGL is acquired again.
         if (haveEgl) {
             haveEgl = false;
             eglHelper.destroySurface();
             manager.releaseEgl(this);
         }
     }


    private void guardedRun() {
        eglHelper = new EglHelper(service, configChooser, contextFactory, surfaceFactory, wrapper);
        // This local shadows the field; starting it true makes the first drawn frame call
        // onSurfaceChanged.
        boolean sizeChanged = true;
        boolean tellRendererSurfaceCreated = true;
        GL10 gl = null;

        try {

            while (true) {
                if (shouldExit()) {
                    return;
                }
                boolean createEglContext;
                boolean createGlInterface;
                boolean runEvents;
                int w;
                int h;
                synchronized (manager) {
                    createEglContext = false;
                    while (true) {
                        // Pause handshake: the loop adopts the requested state and wakes whichever
                        // of onPause or onResume is waiting.
                        if (paused != pauseRequested) {

                                paused = pauseRequested;
                                manager.notifyAll();
                                Log.i("GLThread", "mPaused is now " + paused + " tid=" + getId());

                        }
                        // Do we need to give up the EGL context?
                        if (hasSurface && !paused) {
                            // Acquiring EGL also forces one render and marks the context as new,
                            // so the steps below create a surface and call onSurfaceCreated.
                            if (!haveEgl && manager.tryAcquireEgl(this)) {
                                haveEgl = true;
                                eglHelper.start();
                                requestRender = true;
                                createEglContext = true;
                            }
                        } else if (!waitingForSurface) {
                            stopEgl();
                            waitingForSurface = true;
                            manager.notifyAll();
                        }

                        if (exitRequested) {
                            return;
                        }
                        if (eventsWaiting) {
                            // Waiting events make the thread leave the lock to drain the event
                            // queue instead of drawing.
                            eventsWaiting = false;
                            runEvents = true;
                            createGlInterface = false;
                            w = 0;
                            h = 0;
                            break;
                        }

                        // Ready to draw?
                        if (paused || !hasSurface || !haveEgl || this.width <= 0 || this.height <= 0
                                || (!requestRender && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            Log.i("GLThread",
                                    "waiting tid=" + getId() + " mHaveEgl: " + haveEgl
                                    + " mPaused: " + paused + " mHasSurface: " + hasSurface
                                    + " mWaitingForSurface: " + waitingForSurface + " mWidth: " + this.width
                                    + " mHeight: " + this.height + " mRequestRender: " + requestRender + " mRenderMode: "
                                    + renderMode);

                            // wait releases the monitor; an interrupt here leaves the loop through
                            // the catch below and runs its cleanup.
                            manager.wait();
                            continue;
                        }

                        // Size and flags are copied under the lock, so drawing uses one consistent
                        // set of values while callers may change the fields.
                        createGlInterface = this.sizeChanged;
                        w = this.width;
                        h = this.height;
                        this.sizeChanged = false;
                        requestRender = false;
                        // After a pause or a lost surface, the first ready pass clears the flag
                        // and forces a new EGL surface. For example, onPause followed by onResume
                        // leads to createSurface and then onSurfaceChanged with the current width
                        // and height.
                        if (hasSurface && waitingForSurface) {
                            waitingForSurface = false;
                            manager.notifyAll();
                            // Recreate the EGL surface.
                            createGlInterface = true;
                        }
                        runEvents = false;
                        // fall through and do rendering
                        break;
                    }
                } // end of synchronized( manager )
                if (runEvents) {
                    // Run queued events until the queue is empty or an exit is requested
                    Runnable event;
                    while ((event = dequeueEvent()) != null) {
                        event.run();
                        if (shouldExit()) {
                            return;
                        }
                    }
                    continue;
                }

                // A new context needs a new surface and a fresh onSurfaceCreated call.
                if (createEglContext) {
                    createGlInterface = true;
                    tellRendererSurfaceCreated = true;
                }

                if (createGlInterface) {
                    gl = (GL10) eglHelper.createSurface(holder);

                    // Every new surface is followed by onSurfaceChanged with the copied size.
                    sizeChanged = true;
                }

                if (tellRendererSurfaceCreated) {
                    renderer.onSurfaceCreated(gl, eglHelper.eglConfig);

                    tellRendererSurfaceCreated = false;
                }

                if (sizeChanged) {
                    renderer.onSurfaceChanged(gl, w, h);
                    sizeChanged = false;
                }

                // w and h were checked to be positive when they were copied, so each pass that
                // reaches this line draws a frame and swaps.
                if ((w > 0) && (h > 0)) {
                        renderer.onDrawFrame(gl);
                        eglHelper.swap();

                }
            }
        } catch (Exception ex) {
			Log.d("GLThread", "GLException:" + ex);
           Thread.currentThread().interrupt();
        }
         finally {
            /*
             * clean-up everything...
             */
            synchronized (manager) {
                stopEgl();
                eglHelper.finish();

            }
        }
    }

    /**
     * The flag is read under the monitor so that a value set by another thread is seen.
     */
    private boolean shouldExit() {
        synchronized (manager) {
            return exitRequested;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // createSurface uses this holder on the next pass that recreates the surface.
        this.holder = holder;
            synchronized (manager) {
                Log.i("GLThread", "surfaceCreated tid=" + getId());
                hasSurface = true;
                manager.notifyAll();
            }

    }

    private int renderMode;
    private boolean eventsWaiting;

    /**
     * Blocks the caller until the loop has released its EGL surface, the thread has died, or an
     * exit was requested.
     */
    public void surfaceDestroyed() {
        boolean interrupted = false;
        // Surface will be destroyed when we return
        synchronized (manager) {
            Log.i("GLThread", "surfaceDestroyed tid=" + getId());
            hasSurface = false;
            manager.notifyAll();
            while ((!waitingForSurface) && (this.isAlive()) && !exitRequested) {
                try {
					manager.wait();
				} catch (InterruptedException e) {
					 interrupted = true;
				}
            }
        }
        // The interrupt is restored once, after the wait ends, for the same reason given in
        // onPause.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public void onPause() {
        // An interrupt is kept for the caller once the wait is over; re-set at once, it would
        // make each wait throw again and the loop spin.
        boolean interrupted = false;
        synchronized (manager) {
            Log.i("GLThread", "onPause tid=" + getId());
            pauseRequested = true;
           manager.notifyAll();
            // Returns once the loop has copied pauseRequested into paused, or once an exit is
            // requested.
            while (!exitRequested && !paused) {
                Log.i("Main thread", "onPause waiting for mPaused.");
                try {
					manager.wait();
				} catch (InterruptedException e) {
					 interrupted = true;
				}
            }

        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public void onResume() {
        boolean interrupted = false;
        synchronized (manager) {
            Log.i("GLThread", "onResume tid=" + getId());
            pauseRequested = false;
            // Forces one frame after resuming.
            requestRender = true;
            manager.notifyAll();
            // Waits for the loop to clear paused only while a surface exists; without a surface it
            // returns at once.
            while (!exitRequested && paused && hasSurface) {
                Log.i("Main thread", "onResume waiting for !mPaused.");
                try {
					manager.wait();
				} catch (InterruptedException e) {
					 interrupted = true;
				}
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * For example, onWindowResize(1080, 1920) stores the size and sets sizeChanged. The next ready
     * pass creates a new surface and calls onSurfaceChanged(gl, 1080, 1920) before drawing.
     */
    public void onWindowResize(int w, int h) {
        synchronized (manager) {
            Log.i("GLThread", "onWindowResize tid=" + getId());

            this.width = w;
            this.height = h;
            sizeChanged = true;
            requestRender = true;
            manager.notifyAll();

        }
    }

    /**
     * Sets the flag under the monitor so every waiting loop sees it, then joins the thread; an
     * interrupt during join is passed back to the caller.
     */
    public void requestExitAndWait() {
        Log.i("GLThread", "requestExitAndWait tid=" + getId());
        synchronized (manager) {
            exitRequested = true;
            manager.notifyAll();
        }
        try {
			join();
		} catch (InterruptedException e) {
			 Thread.currentThread().interrupt();
		}
    }

    /**
     * Guarded by this object's monitor rather than the manager's; events run in insertion order
     * because the head of the list is removed first.
     */
    private Runnable dequeueEvent() {
        Runnable r = null;
        synchronized (this) {
            if (!eventQueue.isEmpty()) {
                r = (Runnable) eventQueue.remove(0);
            }
        }
        return r;
    }
}
