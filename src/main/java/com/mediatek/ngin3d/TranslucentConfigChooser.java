package com.mediatek.ngin3d;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 config with 8 bits each of red, green, blue and alpha and a depth
 * buffer, so that the surface can be drawn translucent. StageView uses it for translucent views;
 * it is also the GL wallpaper thread's chooser when none is given.
 */
class TranslucentConfigChooser implements GLSurfaceView.EGLConfigChooser, EglConfigChooser {
    private static final int[] ATTRIBUTES = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_DEPTH_SIZE, 16,
        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE
    };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        egl.eglChooseConfig(display, ATTRIBUTES, null, 0, count);
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, ATTRIBUTES, configs, configs.length, count);
        // eglChooseConfig also lists configs with more bits per channel; only exactly 8 will do.
        for (EGLConfig config : configs) {
            if (size(egl, display, config, EGL10.EGL_RED_SIZE) == 8
                    && size(egl, display, config, EGL10.EGL_GREEN_SIZE) == 8
                    && size(egl, display, config, EGL10.EGL_BLUE_SIZE) == 8
                    && size(egl, display, config, EGL10.EGL_ALPHA_SIZE) == 8) {
                return config;
            }
        }
        throw new IllegalArgumentException("No RGBA 8888 config with a depth buffer");
    }

    private static int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
