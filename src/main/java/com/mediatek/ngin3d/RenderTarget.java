package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

/**
 * Holds a native render target from Engine.createRenderTarget. It is handed to
 * RenderBlock.setRenderTarget through getPointer, and dispose deletes it only when owned before
 * zeroing the pointer.
 */
public class RenderTarget implements RenderTargetApi {
	private long nativeHandle;
	protected boolean owned;

	protected RenderTarget(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(RenderTarget obj) {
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
				A3mJni.delete_A3mRenderTarget(nativeHandle);
			}
			nativeHandle = 0;
		}
	}
}
