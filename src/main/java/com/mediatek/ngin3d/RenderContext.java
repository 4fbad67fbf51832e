/*
 * Holds a native render context made by Engine.createRenderContext. It has no operations of its
 * own and is passed back to the renderer factories through getPointer. dispose frees it only when
 * owned.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class RenderContext implements RenderContextApi {
	private long nativeHandle;
	protected boolean owned;

	protected RenderContext(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(RenderContext obj) {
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
				A3mJni.delete_A3mRenderContext(nativeHandle);
			}
			nativeHandle = 0;
		}
	}
}
