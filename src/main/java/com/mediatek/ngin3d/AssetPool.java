/*
 * Wraps a native asset pool handle. Texture, shader, material and shape requests go to A3mJni with
 * the stored handle. Each non-zero result comes back in a new Java wrapper that owns it, and a 0
 * result comes back as null. Sources are added through addSource or registerSource before lookups.
 * dispose frees the native pool only when owned, and the finalizer may call it again without
 * effect.
 */
package com.mediatek.ngin3d;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.mediatek.ja3m.A3mJni;
import com.mediatek.ja3m.ResourceDataSource;

public class AssetPool implements AssetPoolApi {
	/**
	 * Native pointer, set to 0 by dispose; any later call passes 0 to the native side.
	 */
	private long nativeHandle;
	/**
	 * When true, dispose deletes the native pool; it is cleared before the delete so a second
	 * dispose never frees again.
	 */
	protected boolean owned;

	protected AssetPool(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	/**
	 * Lets other wrappers pass this pool to native calls; a null pool becomes pointer 0.
	 */
	protected static long getPointer(AssetPool obj) {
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
				A3mJni.delete_A3mAssetPool(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public void addSource(Resources arg0) {
		// Resources are wrapped in a ResourceDataSource first, while an AssetManager is handed to
		// AssetPoolSources as it is.
		AssetPoolSources.addResourceSource(this, new ResourceDataSource(arg0));
	}

	@Override
	public void addSource(AssetManager arg0) {
		AssetPoolSources.addAssetSource(this, arg0);
	}

	@Override
	public void registerSource(String arg0) {
		A3mJni.A3mAssetPool_registerSource(nativeHandle, this, arg0);
	}

	@Override
	public void setCacheSource(String arg0) {
		A3mJni.A3mAssetPool_setCacheSource(nativeHandle, this, arg0);
	}

	@Override
	public void flush() {
		A3mJni.A3mAssetPool_flush(nativeHandle, this);
	}

	@Override
	public void release() {
		A3mJni.A3mAssetPool_release(nativeHandle, this);
	}

	@Override
	public ShaderProgramApi getShaderProgram(String arg0) {
		final long cret = A3mJni.A3mAssetPool_getShaderProgram(nativeHandle,
				this, arg0);
		return (cret == 0) ? null : new ShaderProgram(cret, true);
	}

	@Override
	public Texture getTexture2D(String arg0) {
		final long cret = A3mJni.A3mAssetPool_getTexture2D(nativeHandle, this, arg0);
		return (cret == 0) ? null : new Texture2D(cret, true);
	}

	@Override
	public Texture createTexture(int arg0, int arg1, int arg2, int arg3, byte[] arg4) {
		final long cret = A3mJni.A3mAssetPool_createTexture2D__SWIG_1(nativeHandle, this, arg0, arg1,
				arg2, arg3, arg4);
		return (cret == 0) ? null : new Texture2D(cret, true);
	}

	@Override
	public Texture createTexture2D(int arg0, int arg1, int arg2, int arg3, Bitmap arg4) {
		final long cret = A3mJni.A3mAssetPool_createTexture2D__SWIG_3(nativeHandle, this, arg0, arg1, arg2, arg3, arg4);
		return (cret == 0) ? null : new Texture2D(cret, true);
	}

	@Override
	public void applyMaterialFile(AppearanceApi arg0, String arg1) {
		// arg0 must be an AppearanceImpl or null; null passes pointer 0, and any other
		// AppearanceApi implementation makes the cast throw ClassCastException.
		A3mJni.A3mAssetPool_applyAppearance(nativeHandle, this, 
		AppearanceImpl.getPointer((AppearanceImpl)arg0), 
		(AppearanceImpl)arg0, arg1);
	}

	@Override
	public MaterialNode createSquare() {
		final long cret = A3mJni.A3mAssetPool_createSquare__SWIG_0(nativeHandle,
				this);
		return (cret == 0) ? null : new Solid(cret, true);
	}

	@Override
	public MaterialNode createSphere(int arg0, int arg1) {
		final long cret = A3mJni.A3mAssetPool_createSphere__SWIG_0(
				nativeHandle, this, arg0, arg1);
		return (cret == 0) ? null : new Solid(cret, true);
	}

	@Override
	public Texture getPlaceholderTexture() {
		// Builds a 1-by-1 texture from a fresh zero-filled 4-byte array through createTexture, so
		// it returns null if native creation fails.
		return createTexture(1, 1, 0, 0, new byte[4]);
	}
}
