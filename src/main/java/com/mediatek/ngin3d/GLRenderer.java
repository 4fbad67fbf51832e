package com.mediatek.ngin3d;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Called on the GL thread. onSurfaceCreated runs again whenever a new EGL context is made. Every
 * new surface gets onSurfaceChanged before the next onDrawFrame.
 */
public interface GLRenderer {
	/**
	 * Called when the EGL surface is created.
	 *
	 * @param gl the GL interface. Use <code>instanceof</code> to
	 * test if the interface supports GL11 or higher interfaces.
	 */
	void onSurfaceCreated(GL10 gl, EGLConfig config);

	/**
	 * Called when the surface size changes.
	 * @param gl the GL interface. Use <code>instanceof</code> to
	 * test if the interface supports GL11 or higher interfaces.
	 * @param width
	 * @param height
	 */
	void onSurfaceChanged(GL10 gl, int width, int height);

	/**
	 * Called to draw the current frame.
	 *
	 * @param gl the GL interface. Use <code>instanceof</code> to
	 * test if the interface supports GL11 or higher interfaces.
	 */
	void onDrawFrame(GL10 gl);
}
