/*
 * Creates and destroys EGL surfaces for a display and config; the native window is passed as a
 * plain Object, so implementations decide which window types they accept.
 */
package com.mediatek.ngin3d;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

interface EglSurfaceFactory {
    EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
