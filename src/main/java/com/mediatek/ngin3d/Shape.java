package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

/**
 * Wraps a native A3mShape by handle. The owned flag decides whether dispose() deletes the native
 * object or only forgets the handle.
 */
public class Shape implements CollisionShape {
	protected boolean owned;

	protected Shape(long cPtr, boolean cMemoryOwn) {
		this.owned = cMemoryOwn;
		this.nativeHandle = cPtr;
	}

	@Override
	protected void finalize() {
		dispose();
	}

	/**
	 * Can be called more than once. The handle becomes 0 after the first call, so a later
	 * finalize() does nothing. The owned flag is cleared before the delete, so the native object
	 * is deleted at most once.
	 */
	public synchronized void dispose() {
		if (nativeHandle != 0) {
			if (this.owned) {
				this.owned = false;
				A3mJni.delete_A3mShape(nativeHandle);
			}
			nativeHandle = 0;
		}

	}

	/**
	 * Sets the transform for the shape.
	 * @param node the node from which the transform of the shape is obtained
	 * from
	 */
	@Override
	public void updateTransform(Node node) {
		// The node must be a SceneNode. Any other Node implementation throws ClassCastException.
		A3mJni.A3mShape_setTransform(nativeHandle, this,
				SceneNode.getPointer((SceneNode) node), (SceneNode) node);
	}

	/**
	 * Calculates if the specified ray colides with this shape.
	 * @param ray The A3mRay to test collision against.
	 * @return true if the ray hits the shape, false otherwide.
	 */
	@Override
	public boolean raycast(RayApi ray) {
		// The ray must be a Ray instance, or the cast fails.
		return A3mJni.A3mShape_raycast(nativeHandle, this,
				Ray.getPointer((Ray) ray), (Ray) ray);

	}

	/**
	 * Returns the distance to the intersection points of the last successful
	 * raycast.
	 * @return the distance to the intersection points of the last successful
	 * raycast
	 */
	@Override
	public float getDistance() {
		// Reads the result stored by the last successful raycast(), not the last call.
		return A3mJni.A3mShape_getRaycastDistance(nativeHandle, this);
	}

	/**
	 * Gets the x coordinate of the normal of the intersection point.
	 * @return the x coordinate of the normal of the intersection point
	 */
	@Override
	public float getRaycastNormalX() {
		return A3mJni.A3mShape_getRaycastNormalX(nativeHandle, this);
	}

	/**
	 * Gets the y coordinate of the normal of the intersection point.
	 * @return the y coordinate of the normal of the intersection point
	 */
	@Override
	public float getRaycastNormalY() {
		return A3mJni.A3mShape_getRaycastNormalY(nativeHandle, this);
	}

	/**
	 * Gets the z coordinate of the normal of the intersection point.
	 * @return the z coordinate of the normal of the intersection point
	 */
	@Override
	public float getRaycastNormalZ() {
		return A3mJni.A3mShape_getRaycastNormalZ(nativeHandle, this);
	}

	private long nativeHandle;

}
