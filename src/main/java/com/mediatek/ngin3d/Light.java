/*
 * Wraps a native light as a scene node. The superclass keeps the upcast pointer, and dispose
 * deletes through the light pointer first, clearing owned so the base frees nothing more.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Light extends SceneNode implements
		com.mediatek.ngin3d.LightApi {
	private long nativeHandle;

	protected Light(long cNativeHandle, boolean cMemoryOwn) {
		super(A3mJni.A3mLight_SWIGUpcast(cNativeHandle), cMemoryOwn);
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
				A3mJni.delete_A3mLight(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();
	}

}
