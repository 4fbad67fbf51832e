/*
 * Connects wallpaper engine callbacks to one GLThread, which is created in onCreate with its own
 * GLThreadManager. Becoming visible calls resume, and being hidden calls pause, except for the
 * first hide after each surface size change. Surface creation, resizing and destruction are
 * forwarded to the thread as state changes. onDestroy pauses the thread, then asks it to exit and
 * joins it.
 */
package com.mediatek.ngin3d;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public class GLWallpaperEngine extends WallpaperService.Engine {
    private GLThread glThread;
    /**
     * Set by onSurfaceChanged and cleared by the next hide, so that single hide does not pause
     * rendering.
     */
    private boolean ignoreNextHide;
    final Ngin3DWallpaperService service;

    public GLWallpaperEngine(Ngin3DWallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d("GLWallpaperService", "onVisibilityChanged()" + visible + " tid:" + Thread.currentThread().getId());
        if (visible) {
            resume();
        } else {
            if(ignoreNextHide) {
                ignoreNextHide = false;
            } else {
                pause();
            }
        }
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onCreate(final SurfaceHolder surface) {
        super.onCreate(surface);
        GLThreadManager manager = new GLThreadManager();
        glThread = new GLThread(service.createRenderer(), service, manager);
        // The manager keeps the EGL owner in this thread.
        manager.glThread = glThread;
        // The thread starts only after the manager holds a reference to it, because tryAcquireEgl
        // reads glThread.eglOwner.
        glThread.start();
    }

    @Override
    public void onDestroy() {
        Log.d("GLWallpaperService", "onDestroy() tid:" + Thread.currentThread().getId());
        // Pausing first makes the loop release EGL before the exit request arrives.
        glThread.onPause();
        glThread.requestExitAndWait();
        super.onDestroy();
    }

    @Override
    public void onSurfaceChanged (SurfaceHolder holder, int format, int width, int height) {
        Log.d("GLWallpaperService", "onSurfaceChanged() tid:" + Thread.currentThread().getId());
        ignoreNextHide = true;
        glThread.onWindowResize(width, height);
        super.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        Log.d("GLWallpaperService", "onSurfaceCreated() tid:" + Thread.currentThread().getId());
        glThread.surfaceCreated(holder);
        super.onSurfaceCreated(holder);

    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        Log.d("GLWallpaperService", "onSurfaceDestroyed() tid:" + Thread.currentThread().getId());
        // Pausing first lets the loop drop EGL and set waitingForSurface, which surfaceDestroyed
        // then waits for.
        glThread.onPause();
        glThread.surfaceDestroyed();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onSurfaceDestroyed(holder);
    }

    public void pause(){
        glThread.onPause();
    }
    public void resume(){
        glThread.onResume();
    }
}
