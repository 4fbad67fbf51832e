/*
 * Wraps a native renderer, either the plain or the motion-blur kind from Engine. It lets callers
 * set a named property to one float or to four floats.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Renderer implements RendererApi {
	private long nativeHandle;
	protected boolean owned;

	protected Renderer(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(Renderer obj) {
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
				A3mJni.delete_A3mRenderer(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public void setFloat(String arg0, float arg1) {
		// setFloat and setProperty call two overloads of the same native property setter, chosen
		// by the number of values.
		A3mJni.A3mRenderer_setProperty__SWIG_0(nativeHandle, this, arg0, arg1);
	}

	@Override
	public void setProperty(String arg0, float arg1, float arg2, float arg3,
			float arg4) {
		// The four values are passed in order with the property name.
		A3mJni.A3mRenderer_setProperty__SWIG_1(nativeHandle, this, arg0, arg1, arg2, arg3, arg4);
	}
}
