package com.mediatek.ngin3d;

import android.opengl.EGL14;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Holds the EGL display, context and window surface of a GLThread. Where the thread gives no
 * chooser, factory or wrapper, it uses a TranslucentConfigChooser, an OpenGL ES 2.0 context, a
 * plain window surface (it is its own default factory) and the unwrapped GL interface.
 */
class EglHelper implements EglContextFactory, EglSurfaceFactory {
    private final EglConfigChooser configChooser;
    private final EglContextFactory contextFactory;
    private final EglSurfaceFactory surfaceFactory;
    private final GLWrapper wrapper;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;
    EGLConfig eglConfig;

    EglHelper(Ngin3DWallpaperService service, EglConfigChooser configChooser,
            EglContextFactory contextFactory, EglSurfaceFactory surfaceFactory, GLWrapper wrapper) {
        this.configChooser = configChooser != null ? configChooser : new TranslucentConfigChooser();
        this.contextFactory = contextFactory != null ? contextFactory : this;
        this.surfaceFactory = surfaceFactory != null ? surfaceFactory : this;
        this.wrapper = wrapper;
    }

    /**
     * Initializes the display, chooses the config and makes a new context. GLThread starts again
     * after each stop without finishing, so a context left from before is destroyed first.
     */
    public void start() {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            throw new RuntimeException("eglInitialize failed: " + egl.eglGetError());
        }
        eglConfig = configChooser.chooseConfig(egl, display);
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
        }
        context = contextFactory.createContext(egl, display, eglConfig);
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            context = null;
            throw new RuntimeException("eglCreateContext failed: " + egl.eglGetError());
        }
    }

    /**
     * Replaces the window surface with a new one for the holder and makes it current.
     *
     * @return the GL interface, wrapped if a wrapper was given
     */
    public GL createSurface(SurfaceHolder holder) {
        destroySurface();
        surface = surfaceFactory.createSurface(egl, display, eglConfig, holder);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            surface = null;
            throw new RuntimeException("eglCreateWindowSurface failed: " + egl.eglGetError());
        }
        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + egl.eglGetError());
        }
        GL gl = context.getGL();
        return wrapper != null ? wrapper.wrap(gl) : gl;
    }

    public boolean swap() {
        return egl.eglSwapBuffers(display, surface);
    }

    /**
     * Destroys the window surface, if one was made.
     */
    public void destroySurface() {
        if (surface != null) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    /**
     * Destroys the context and releases the display, if start made them.
     */
    public void finish() {
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
        }
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // OpenGL ES 2.0, the version StageView asks for with the same engine.
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }

    @Override
    public EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
