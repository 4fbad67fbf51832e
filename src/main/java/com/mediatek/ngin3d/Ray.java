/*
 * Wraps a native ray made by Engine.createRay and owned by this wrapper. Its origin and direction
 * are read one component at a time. setToCameraRay recomputes the ray natively from a camera and
 * four floats that it passes through unchanged.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Ray implements RayApi {
	/**
	 * Native ray pointer; set to 0 by dispose, after which getters pass 0 to the native side.
	 */
	private long nativeHandle;
	protected boolean owned;

	protected Ray(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(Ray obj) {
		return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		dispose();
	}

	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (owned) {
				owned = false;
				A3mJni.delete_A3mRay(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public float getPositionX() {
		return A3mJni.A3mRay_getPositionX(nativeHandle, this);
	}

	@Override
	public float getPositionY() {
		return A3mJni.A3mRay_getPositionY(nativeHandle, this);
	}

	@Override
	public float getPositionZ() {
		return A3mJni.A3mRay_getPositionZ(nativeHandle, this);
	}

	@Override
	public float getDirectionX() {
		return A3mJni.A3mRay_getDirectionX(nativeHandle, this);
	}

	@Override
	public float getDirectionY() {
		return A3mJni.A3mRay_getDirectionY(nativeHandle, this);
	}

	@Override
	public float getDirectionZ() {
		return A3mJni.A3mRay_getDirectionZ(nativeHandle, this);
	}

	@Override
	public void setToCameraRay(CameraApi arg0, float arg1, float arg2,
			float arg3, float arg4) {
		// arg0 must be a Camera or null; null reaches the native call as pointer 0, and other
		// CameraApi implementations throw ClassCastException.
		A3mJni.A3mRay_setToCameraRay(nativeHandle, this, Camera.getPointer((Camera)arg0),
				(Camera)arg0, arg1, arg2, arg3, arg4);
	}
}
