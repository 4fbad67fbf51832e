/*
 * Wraps a native plane as a Shape and keeps its own plane pointer beside the base's upcast one.
 * dispose deletes the plane once and clears owned before the base dispose runs.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Plane extends Shape implements
		com.mediatek.ngin3d.PlaneApi {
	private long nativeHandle;

	protected Plane(long cNativeHandle, boolean cMemoryOwn) {
		super(A3mJni.A3mPlane_SWIGUpcast(cNativeHandle), cMemoryOwn);
		nativeHandle = cNativeHandle;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		dispose();
	}

	@Override
	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (owned) {
				owned = false;
				A3mJni.delete_A3mPlane(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();
	}

}
