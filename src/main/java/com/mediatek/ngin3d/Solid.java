package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Solid extends SceneNode implements MaterialNode {

	/**
	 * The upcast handle goes to SceneNode. This class keeps the Solid handle for its own native
	 * calls.
	 */
	protected Solid(long cPtr, boolean cMemoryOwn) {
		super(A3mJni.A3mSolid_SWIGUpcast(cPtr), cMemoryOwn);
		this.nativeHandle = cPtr;
	}

	@Override
	protected void finalize() {
		dispose();
	}

	@Override
	public synchronized void dispose() {
		// The Solid handle is released first. The owned flag is cleared before super.dispose()
		// runs.
		if (nativeHandle != 0) {
			if (this.owned) {
				this.owned = false;
				A3mJni.delete_A3mSolid(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();

	}

	/**
	 * Get the appearance of this object
	 * @return Returns the appearance of this Solid or null if there is none
	 */
	@Override
	public AppearanceApi getAppearance() {
		long pointer = A3mJni.A3mSolid_getAppearance(nativeHandle, this);
		// A native 0 maps to null. A non-zero handle is wrapped as owned.
		return (pointer == 0) ? null : new AppearanceImpl(pointer, true);
	}

	private long nativeHandle;

}
