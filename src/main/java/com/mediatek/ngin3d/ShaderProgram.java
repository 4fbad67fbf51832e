/*
 * Holds a native shader program that AssetPool.getShaderProgram wraps as owned. It has no
 * operations. dispose deletes the program only when owned and then zeroes the pointer, and the
 * finalizer may call it again without effect.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class ShaderProgram implements ShaderProgramApi {
	private long nativeHandle;
	protected boolean owned;

	protected ShaderProgram(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(ShaderProgram obj) {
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
				A3mJni.delete_A3mShaderProgram(nativeHandle);
			}
			nativeHandle = 0;
		}
	}
}
