/*
 * Presents a native camera as a scene node and forwards projection, field-of-view, size and
 * clipping-plane calls to A3mJni with the camera's own pointer. The superclass holds the upcast
 * scene-node pointer to the same native object, and both levels share one owned flag.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Camera extends SceneNode implements
		com.mediatek.ngin3d.CameraApi {
	private long nativeHandle;

	protected Camera(long cNativeHandle, boolean cMemoryOwn) {
		// The superclass receives the pointer converted to the scene-node base, while this class
		// keeps the original camera pointer for camera-only calls.
		super(A3mJni.A3mCamera_SWIGUpcast(cNativeHandle), cMemoryOwn);
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(Camera obj) {
		return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		dispose();
	}

	/**
	 * Deletes through the camera pointer and clears owned, so super.dispose only zeroes its own
	 * pointer and the native camera is freed once.
	 */
	@Override
	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (owned) {
				owned = false;
				A3mJni.delete_A3mCamera(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();
	}

	@Override
	public void setProjectionType(int arg0) {
		A3mJni.A3mCamera_setProjectionType(nativeHandle, this, arg0);
	}

	@Override
	public void setFov(int arg0, float arg1) {
		A3mJni.A3mCamera_setFov(nativeHandle, this, arg0, arg1);
	}

	@Override
	public void setSize(float arg0) {
		// The size value is stored as the native camera width.
		A3mJni.A3mCamera_setWidth(nativeHandle, this, arg0);
	}

	@Override
	public void setNear(float arg0) {
		A3mJni.A3mCamera_setNear(nativeHandle, this, arg0);
	}

	@Override
	public float getNear() {
		return A3mJni.A3mCamera_getNear(nativeHandle, this);
	}

	@Override
	public void setFar(float arg0) {
		A3mJni.A3mCamera_setFar(nativeHandle, this, arg0);
	}

	@Override
	public float getFar() {
		return A3mJni.A3mCamera_getFar(nativeHandle, this);
	}

}
