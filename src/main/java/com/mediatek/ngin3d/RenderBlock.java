/*
 * Configures a native render block: its camera, viewport, clear colour, clear switches, render
 * flags and render target. render and update come from RenderBlockBase. This class stores its own
 * pointer while the base keeps the upcast one. dispose clears owned before the base dispose, so
 * the native block is freed once.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class RenderBlock extends RenderBlockBase implements
		com.mediatek.ngin3d.RenderBlockApi {
	private long nativeHandle;

	protected RenderBlock(long cNativeHandle, boolean cMemoryOwn) {
		super(A3mJni.A3mRenderBlock_SWIGUpcast(cNativeHandle),
				cMemoryOwn);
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
				A3mJni.delete_A3mRenderBlock(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();
	}

	@Override
	public void setCamera(CameraApi arg0) {
		A3mJni.A3mRenderBlock_setCamera(nativeHandle, this, Camera.getPointer((Camera)arg0),
				(Camera)arg0);
	}

	@Override
	public void setViewport(float arg0, float arg1, float arg2, float arg3) {
		A3mJni.A3mRenderBlock_setViewport(nativeHandle, this, arg0, arg1, arg2, arg3);
	}

	@Override
	public void setClearColor(float arg0, float arg1, float arg2,
			float arg3) {
		// The clear colour goes to the native background-colour setter, with the four floats
		// passed in the same order.
		A3mJni.A3mRenderBlock_setBackgroundColour(nativeHandle, this, arg0, arg1, arg2, arg3);
	}

	@Override
	public void setRenderFlags(Attribute arg0, Attribute arg1) {
		// Both attributes must be FlagMask instances or null; null passes pointer 0, and other
		// Attribute types throw ClassCastException.
		A3mJni.A3mRenderBlock_setRenderFlags(nativeHandle, this,
				FlagMask.getPointer((FlagMask) arg0), (FlagMask) arg0,
				FlagMask.getPointer((FlagMask) arg1), (FlagMask) arg1);
	}

	@Override
	public void setColourClear(boolean arg0) {
		A3mJni.A3mRenderBlock_setColourClear(nativeHandle, this, arg0);
	}

	@Override
	public void setDepthClear(boolean arg0) {
		A3mJni.A3mRenderBlock_setDepthClear(nativeHandle, this, arg0);
	}

	@Override
	public void setRenderTarget(RenderTargetApi arg0) {
		// null passes pointer 0; other RenderTargetApi implementations throw ClassCastException.
		A3mJni.A3mRenderBlock_setRenderTarget(nativeHandle, this, 
		RenderTarget.getPointer((RenderTarget)arg0), (RenderTarget)arg0);
	}
}
