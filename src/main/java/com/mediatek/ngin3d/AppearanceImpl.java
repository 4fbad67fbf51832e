/*
 * Every method passes the native handle and this wrapper to the A3mJni call of the same name, and
 * the getters read their values back from the native side. The native object is deleted only by a
 * wrapper that owns it, either by an explicit dispose or, failing that, by finalize when the
 * wrapper is collected. After dispose the handle is 0, and later calls pass that 0 on.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

/**
 * Wraps a native appearance handle. Solid.getAppearance hands out a new wrapper on each call, so
 * the properties live on the native side and every wrapper of one appearance sees the same ones.
 */
public class AppearanceImpl implements AppearanceApi {
	private long nativeHandle;
	/**
	 * Cleared by dispose before the native delete, so one wrapper deletes its object at most once.
	 */
	protected boolean owned;

	protected AppearanceImpl(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	/**
	 * A null wrapper gives handle 0, the same as a disposed one.
	 */
	protected static long getPointer(AppearanceImpl obj) {
		return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		dispose();
	}

	/**
	 * Synchronized, so an explicit dispose and the finalizer's dispose can't both delete;
	 * whichever comes second sees handle 0 and does nothing. A wrapper that doesn't own its object
	 * only forgets the handle.
	 */
	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (owned) {
				owned = false;
				A3mJni.delete_A3mAppearance(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public boolean getBooleanProperty(String arg0) {
		return A3mJni.A3mAppearance_getBoolean(nativeHandle, this, arg0);
	}

	@Override
	public void setScissorEnabled(boolean arg0) {
		A3mJni.A3mAppearance_setScissorTestEnabled(nativeHandle, this, arg0);
	}

	@Override
	public void setScissor(int arg0, int arg1, int arg2, int arg3) {
		A3mJni.A3mAppearance_setScissorBox(nativeHandle, this, arg0, arg1, arg2, arg3);
	}

	@Override
	public void setFloat(String arg0, float arg1) {
		A3mJni.A3mAppearance_setFloat(nativeHandle, this, arg0, arg1);
	}

	@Override
	public void setFloat2(String arg0, float arg1, float arg2) {
		A3mJni.A3mAppearance_setFloat2(nativeHandle, this, arg0, arg1, arg2);
	}

	@Override
	public void setProperty(String arg0, float arg1, float arg2, float arg3) {
		A3mJni.A3mAppearance_setFloat3(nativeHandle, this, arg0, arg1, arg2, arg3);
	}

	@Override
	public void setProperty(String arg0, boolean arg1) {
		A3mJni.A3mAppearance_setBoolean(nativeHandle, this, arg0, arg1);
	}

	/**
	 * A plain int argument picks this overload and not setFloat; a single float has no setProperty
	 * overload and goes through setFloat.
	 */
	@Override
	public void setProperty(String arg0, int arg1) {
		A3mJni.A3mAppearance_setInt(nativeHandle, this, arg0, arg1);
	}

	@Override
	public void setTexture(String arg0, Texture arg1) {
		// A non-Texture2D texture throws ClassCastException; null passes a zero handle.
		A3mJni.A3mAppearance_setTexture(nativeHandle, this, arg0,
				Texture2D.getPointer((Texture2D) arg1), (Texture2D) arg1);
	}

	@Override
	public void setVector4(String arg0, float arg1, float arg2, float arg3, float arg4) {
		A3mJni.A3mAppearance_setFloat4(nativeHandle, this, arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public float getFloat(String arg0) {
		return A3mJni.A3mAppearance_getFloat(nativeHandle, this, arg0);
	}

	@Override
	public boolean hasProperty(String arg0) {
		return A3mJni.A3mAppearance_propertyExists(nativeHandle, this, arg0);
	}

	@Override
	public boolean isOpaque() {
		return A3mJni.A3mAppearance_isOpaque(nativeHandle, this);
	}

	@Override
	public void setShaderProgram(ShaderProgramApi arg0) {
		// A ShaderProgramApi that is not a ShaderProgram fails the cast with ClassCastException
		// before the native call is made.
		A3mJni.A3mAppearance_setShaderProgram(nativeHandle, this,
				ShaderProgram.getPointer((ShaderProgram) arg0), (ShaderProgram) arg0);
	}

	@Override
	public void setBlendFactors(int arg0, int arg1, int arg2, int arg3) {
		A3mJni.A3mAppearance_setBlendFactors(nativeHandle, this, arg0, arg1, arg2, arg3);
	}

	@Override
	public void setDepthWriteEnabled(boolean arg0) {
		A3mJni.A3mAppearance_setDepthWriteEnabled(nativeHandle, this, arg0);
	}

	@Override
	public void setBlendMode(int arg0) {
		A3mJni.A3mAppearance_setBlendMode(nativeHandle, this, arg0);
	}
}
