package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

/**
 * Wraps a native A3mVersion. The owned flag decides whether dispose() deletes it.
 */
public class Version implements VersionApi {
	protected boolean owned;

	protected Version(long cPtr, boolean cMemoryOwn) {
		this.owned = cMemoryOwn;
		this.nativeHandle = cPtr;
	}

	protected static long getPointer(Version obj) {
		// A null Version is passed to native code as handle 0.
		return (obj == null) ? 0 : obj.nativeHandle;
	}

	@Override
	protected void finalize() {
		dispose();
	}

	public synchronized void dispose() {
		// Idempotent: owned is cleared before the delete and the handle is zeroed afterwards, so
		// the native object is freed at most once.
		if (nativeHandle != 0) {
			if (this.owned) {
				this.owned = false;
				A3mJni.delete_A3mVersion(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	/**
	 * Creates a new native version object that this instance owns.
	 */
	public Version() {
		// The native object is created here, so this instance owns it and deletes it on dispose()
		// or finalize().
		this(A3mJni.new_A3mVersion__SWIG_4(), true);
	}

	/**
	 * Gets the major version number.
	 * @return the major version number
	 */
	@Override
	public int getMajor() {
		return A3mJni.A3mVersion_getMajor(nativeHandle, this);
	}

	/**
	 * Gets the minor version number.
	 * @return the minor version number
	 */
	@Override
	public int getMinor() {
		return A3mJni.A3mVersion_getMinor(nativeHandle, this);
	}

	/**
	 * Gets the patch version number.
	 * @return the patch version number
	 */
	@Override
	public int getPatch() {
		return A3mJni.A3mVersion_getPatch(nativeHandle, this);
	}

	/**
	 * Gets extra information about the version.
	 * @return A string that contains extra information about the version
	 */
	@Override
	public String getExtra() {
		return A3mJni.A3mVersion_getExtra(nativeHandle, this);
	}

	/**
	 * Checks whether this version is less than the given one.
	 * @param other version to be compared to
	 * @return true if this version is OLDER than the supplied input.
	 */
	@Override
	public boolean isLessThan(VersionApi other) {
		// The other version must be a Version instance, or the cast throws. A null other is sent
		// as handle 0.
		return A3mJni.A3mVersion_isLessThan(nativeHandle, this,
				getPointer((Version) other), (Version) other);
	}

	private long nativeHandle;

}
