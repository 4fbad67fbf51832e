/*
 * Base wrapper for renderable blocks. It holds the upcast native pointer passed up by RenderBlock
 * and RenderBlockGroup, and forwards render, update and stereo settings to A3mJni.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class RenderBlockBase implements RenderBlockBaseApi {
	private long nativeHandle;
	protected boolean owned;

	protected RenderBlockBase(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	/**
	 * Lets RenderBlockGroup pass any block or group to native calls; null becomes 0.
	 */
	protected static long getPointer(RenderBlockBase obj) {
		return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		dispose();
	}

	/**
	 * Subclasses clear owned before calling this, so for their objects it only zeroes the base
	 * pointer.
	 */
	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (owned) {
				owned = false;
				A3mJni.delete_A3mRenderBlockBase(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public void render() {
		A3mJni.A3mRenderBlockBase_render(nativeHandle, this);
	}

	@Override
	public void update(float arg0) {
		A3mJni.A3mRenderBlockBase_update(nativeHandle, this, arg0);
	}

	@Override
	public void setStereo(float arg0, float arg1) {
		A3mJni.A3mRenderBlockBase_setStereo(nativeHandle, this, arg0, arg1);
	}
}
