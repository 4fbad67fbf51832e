package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

/**
 * Wraps a native A3mTexture2D. It deletes the native object on dispose only when owned.
 */
public class Texture2D implements Texture {
	protected boolean owned;

	protected Texture2D(long cPtr, boolean cMemoryOwn) {
		this.owned = cMemoryOwn;
		this.nativeHandle = cPtr;
	}

	protected static long getPointer(Texture2D obj) {
		// A null texture is passed to native code as handle 0.
		return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	protected void finalize() {
		dispose();
	}

	public synchronized void dispose() {
		// Idempotent: the handle is zeroed after the first call, so finalize() after dispose() is
		// harmless.
		if (nativeHandle != 0) {
			if (this.owned) {
				this.owned = false;
				A3mJni.delete_A3mTexture2D(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	/**
	 * Gets the width of the texture.
	 * @return the width of the texture
	 */
	@Override
	public int getWidth() {
		return A3mJni.A3mTexture2D_getWidth(nativeHandle, this);
	}

	/**
	 * Gets the height of the texture.
	 * @return the height of the texture
	 */
	@Override
	public int getHeight() {
		return A3mJni.A3mTexture2D_getHeight(nativeHandle, this);
	}

	/**
	 * Sets the minification filter.
	 * @param filter the minimification filter
	 */
	@Override
	public void setMinFilter(int filter) {
		// The filter value is passed to native code unchecked.
		A3mJni.A3mTexture2D_setMinFilter(nativeHandle, this, filter);
	}

	/**
	 * Sets the magnification filter.
	 * @param filter the magnification filter
	 */
	@Override
	public void setMagFilter(int filter) {
		A3mJni.A3mTexture2D_setMagFilter(nativeHandle, this, filter);
	}

	private long nativeHandle;

}
