/*
 * Wraps a native group of render blocks. Blocks or nested groups are added and removed by passing
 * their base pointers. Rendering and updating come from RenderBlockBase.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class RenderBlockGroup extends RenderBlockBase implements
		com.mediatek.ngin3d.RenderBlockGroupApi {
	private long nativeHandle;

	protected RenderBlockGroup(long cNativeHandle, boolean cMemoryOwn) {
		super(A3mJni.A3mRenderBlockGroup_SWIGUpcast(cNativeHandle),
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
				A3mJni.delete_A3mRenderBlockGroup(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();
	}

	@Override
	public void addBlock(RenderBlockBaseApi arg0) {
		// Accepts any RenderBlockBase subclass, including another group; null passes pointer 0.
		A3mJni.A3mRenderBlockGroup_addBlock(nativeHandle, this,
				RenderBlockBase.getPointer((RenderBlockBase) arg0),
				(RenderBlockBase) arg0);
	}

	@Override
	public void removeBlock(RenderBlockBaseApi arg0) {
		// Uses the same pointer conversion as addBlock, so removal passes the base pointer of the
		// given block.
		A3mJni.A3mRenderBlockGroup_removeBlock(nativeHandle, this,
				RenderBlockBase.getPointer((RenderBlockBase) arg0),
				(RenderBlockBase) arg0);

	}
}
