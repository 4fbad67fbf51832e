/*
 * Wraps a native sphere: it keeps its own handle while Shape receives the upcast one. dispose
 * deletes the sphere only when owned and clears owned first, so Shape's dispose then only zeroes
 * its handle.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Sphere extends Shape implements SphereApi {

	protected Sphere(long cPtr, boolean cMemoryOwn) {
		super(A3mJni.A3mSphere_SWIGUpcast(cPtr), cMemoryOwn);
		this.nativeHandle = cPtr;
	}

	@Override
	protected void finalize() {
		dispose();
	}

	@Override
	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (this.owned) {
				this.owned = false;
				A3mJni.delete_A3mSphere(nativeHandle);
			}
			nativeHandle = 0;
		}
		super.dispose();

	}

	private long nativeHandle;

}
