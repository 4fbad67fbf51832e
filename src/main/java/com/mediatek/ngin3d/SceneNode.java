/*
 * Wraps a native scene-graph node and is the base for the Camera, Light and Solid wrappers. It
 * forwards hierarchy, transform and flag calls to A3mJni. getChild and find, like
 * Engine.createNode, return the Java subclass chosen from the native type code. Subclasses pass in
 * an upcast pointer and share the owned flag, so the most-derived dispose frees the node once.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class SceneNode implements Node {
	/**
	 * Pointer as the scene-node base; subclasses keep their own typed pointer beside it.
	 */
	private long nativeHandle;
	protected boolean owned;

	protected SceneNode(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
	}

	protected static long getPointer(SceneNode obj) {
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
				A3mJni.delete_A3mSceneNode(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	/**
	 * Creates a new native node that this wrapper owns.
	 */
	public SceneNode() {
		this(A3mJni.new_A3mSceneNode__SWIG_1(), true);
	}

	/**
	 * The lookups map 'C', 'L' and 'S' to Camera, Light and Solid; any other code gives a plain
	 * SceneNode.
	 */
	public char getNodeType() {
		return A3mJni.A3mSceneNode_getNodeType(nativeHandle, this);
	}

	@Override
	public String getName() {
		return A3mJni.A3mSceneNode_getName(nativeHandle, this);
	}

	@Override
	public void setParent(Node arg0) {
		// arg0 must be a SceneNode or subclass, or null; null reaches the native setter as pointer
		// 0.
		A3mJni.A3mSceneNode_setParent__SWIG_1(nativeHandle, this,
				SceneNode.getPointer((SceneNode) arg0), (SceneNode) arg0);
	}

	@Override
	public int getChildCount() {
		return A3mJni.A3mSceneNode_getChildCount(nativeHandle, this);
	}

	@Override
	public Node getChild(int arg0) {
		final long cret = A3mJni.A3mSceneNode_getChild(nativeHandle, this, arg0);
		SceneNode result;
		// A 0 pointer gives null. Otherwise a temporary wrapper that does not own the pointer
		// reads the type code, and the chosen subclass wraps the same pointer as owner. Each call
		// builds a new Java object, so two calls for the same child give two distinct wrappers.
		if (cret == 0) {
			result = null;
		} else {
			// Wrap the pointer in the subclass matching its native node type
			switch (new SceneNode(cret, false).getNodeType()) {
			case 'C':
				result = new Camera(cret, true);
				break;
			case 'L':
				result = new Light(cret, true);
				break;
			case 'S':
				result = new Solid(cret, true);
				break;
			default:
				result = new SceneNode(cret, true);
				break;
			}
		}
		return result;
	}

	@Override
	public Node find(String arg0) {
		final long cret = A3mJni.A3mSceneNode_find(nativeHandle, this, arg0);
		SceneNode result;
		// A 0 result from the native name search gives null; otherwise the type-based wrapping
		// matches getChild.
		if (cret == 0) {
			result = null;
		} else {
			// Wrap the pointer in the subclass matching its native node type
			switch (new SceneNode(cret, false).getNodeType()) {
			case 'C':
				result = new Camera(cret, true);
				break;
			case 'L':
				result = new Light(cret, true);
				break;
			case 'S':
				result = new Solid(cret, true);
				break;
			default:
				result = new SceneNode(cret, true);
				break;
			}
		}
		return result;
	}

	@Override
	public void setPoint(float arg0, float arg1, float arg2, float arg3,
			float arg4, float arg5) {
		A3mJni.A3mSceneNode_point__SWIG_1(nativeHandle, this, arg0, arg1, arg2, arg3, arg4, arg5);
	}

	@Override
	public void setPosition(float arg0, float arg1, float arg2) {
		A3mJni.A3mSceneNode_setPosition(nativeHandle, this, arg0, arg1, arg2);
	}

	@Override
	public float getPositionX() {
		return A3mJni.A3mSceneNode_getPositionX(nativeHandle, this);
	}

	@Override
	public float getPositionY() {
		return A3mJni.A3mSceneNode_getPositionY(nativeHandle, this);
	}

	@Override
	public float getPositionZ() {
		return A3mJni.A3mSceneNode_getPositionZ(nativeHandle, this);
	}

	@Override
	public void setRotation(float arg0, float arg1, float arg2, float arg3) {
		// The four floats are passed unchanged and are read back one by one through getRotationA
		// to getRotationD.
		A3mJni.A3mSceneNode_setRotation(nativeHandle, this, arg0, arg1, arg2, arg3);
	}

	@Override
	public float getRotationA() {
		return A3mJni.A3mSceneNode_getRotationA(nativeHandle, this);
	}

	@Override
	public float getRotationB() {
		return A3mJni.A3mSceneNode_getRotationB(nativeHandle, this);
	}

	@Override
	public float getRotationC() {
		return A3mJni.A3mSceneNode_getRotationC(nativeHandle, this);
	}

	@Override
	public float getRotationD() {
		return A3mJni.A3mSceneNode_getRotationD(nativeHandle, this);
	}

	@Override
	public void setScale(float arg0, float arg1, float arg2) {
		A3mJni.A3mSceneNode_setScale(nativeHandle, this, arg0, arg1, arg2);
	}

	@Override
	public float getScaleX() {
		return A3mJni.A3mSceneNode_getScaleX(nativeHandle, this);
	}

	@Override
	public float getScaleY() {
		return A3mJni.A3mSceneNode_getScaleY(nativeHandle, this);
	}

	@Override
	public float getScaleZ() {
		return A3mJni.A3mSceneNode_getScaleZ(nativeHandle, this);
	}

	@Override
	public void setFlags(Attribute arg0, boolean arg1) {
		// arg0 must be a FlagMask or null; the boolean is passed unchanged to the native setter.
		A3mJni.A3mSceneNode_setFlags(nativeHandle, this, FlagMask.getPointer((FlagMask) arg0),
				(FlagMask) arg0, arg1);
	}

	@Override
	public boolean getFlags(Attribute arg0) {
		// Same argument rules as setFlags; returns the native result for the given mask.
		return A3mJni.A3mSceneNode_getFlags(nativeHandle, this, FlagMask.getPointer((FlagMask) arg0),
				(FlagMask) arg0);
	}

	@Override
	public boolean getDerivedFlags(Attribute arg0) {
		// Takes the same FlagMask argument as getFlags but asks the native derived-flags query.
		return A3mJni.A3mSceneNode_getDerivedFlags(nativeHandle, this, 
		FlagMask.getPointer((FlagMask) arg0), (FlagMask) arg0);

	}
}
