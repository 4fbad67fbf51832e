/*
 * Wraps a native flag mask that serves as a render and node attribute. The no-argument constructor
 * creates an owned native mask, and Engine.createFlagMask wraps masks built natively. dispose
 * frees the mask only when owned.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

/**
 * inverse and combine each return a new FlagMask that owns its native result.
 */
public class FlagMask implements Attribute {
	private long nativeHandle;
	protected boolean owned;

	protected FlagMask(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(FlagMask obj) {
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
				A3mJni.delete_A3mFlagMask(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	public FlagMask() {
		this(A3mJni.new_A3mFlagMask__SWIG_0(), true);
	}

	@Override
	public Attribute inverse() {
		return new FlagMask(A3mJni.A3mFlagMask_inverse(nativeHandle, this), true);
	}

	@Override
	public Attribute combine(Attribute arg0) {
		// arg0 must be a FlagMask or null; null passes pointer 0 to the native OR, and other
		// Attribute types throw ClassCastException.
		return new FlagMask(A3mJni.A3mFlagMask_or(nativeHandle, this,
				FlagMask.getPointer((FlagMask) arg0), (FlagMask) arg0), true);
	}
}
