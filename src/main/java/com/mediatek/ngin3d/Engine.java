/*
 * Creates the native engine and acts as the factory for the other wrappers: render contexts, asset
 * pools, renderers, render blocks and groups, targets, nodes, cameras and geometric helpers. Each
 * create method calls A3mJni with the engine pointer and wraps the result in an owning Java
 * object. Where the code checks for it, a 0 result becomes null. Parameters typed as interfaces
 * are cast to the concrete wrappers to get their native pointers, so they must be objects built by
 * these classes. Pixel reads and the blank texture come directly from the native engine.
 */
package com.mediatek.ngin3d;

import com.mediatek.ja3m.A3mJni;

public class Engine implements AttributeSource {
	private long nativeHandle;
	protected boolean owned;

	protected Engine(long cNativeHandle, boolean cMemoryOwn) {
		owned = cMemoryOwn;
		nativeHandle = cNativeHandle;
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
				A3mJni.delete_A3mJ3m(nativeHandle);
			}
			nativeHandle = 0;
		}
	}

	@Override
	public byte[] readPixels(int arg0, int arg1, int arg2, int arg3) {
		// Allocates 4 bytes per pixel, so w=10 and h=20 give 800 bytes. A negative product makes
		// the allocation throw NegativeArraySizeException.
		byte[] retArr = new byte[arg2 * arg3 * 4];
		this.fillPixels(retArr, arg0, arg1, arg2, arg3);
		return retArr;
	}

	public Engine() {
		// Creates a new native engine that this wrapper owns and frees on dispose.
		this(A3mJni.new_A3mJ3m(), true);
	}

	@Override
	public VersionApi getVersion() {
		// There is no 0 check here, so a failed native call yields a Version around pointer 0
		// rather than null.
		return new Version(A3mJni.A3mJ3m_getVersion(nativeHandle, this), true);
	}

	@Override
	public String getBuildInfo() {
		return A3mJni.A3mJ3m_getBuildInfo(nativeHandle, this);
	}

	@Override
	public RenderContextApi createRenderContext() {
		final long cret = A3mJni.A3mJ3m_createRenderContext(nativeHandle, this);
		return (cret == 0) ? null : new RenderContext(cret, true);
	}

	@Override
	public AssetPoolApi createAssetPool() {
		final long cret = A3mJni.A3mJ3m_createAssetPool(nativeHandle, this);
		return (cret == 0) ? null : new AssetPool(cret, true);
	}

	@Override
	public Attribute createFlagMask(int arg0, boolean arg1) {
		return new FlagMask(A3mJni.A3mJ3m_createFlagMask__SWIG_1(nativeHandle, this, arg0, arg1),
				true);
	}

	@Override
	public Node createNode() {
		final long cret = A3mJni.A3mJ3m_createSceneNode(nativeHandle, this);
		SceneNode result;
		// A 0 pointer gives null. Otherwise the type is read through a temporary wrapper that does
		// not own the pointer, so its finalizer deletes nothing. The chosen subclass then wraps
		// the same pointer as owner. Any code other than 'C', 'L' or 'S' gives a plain SceneNode.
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
	public CameraApi createCamera() {
		final long cret = A3mJni.A3mJ3m_createCamera(nativeHandle, this);
		return (cret == 0) ? null : new Camera(cret, true);
	}

	@Override
	public RendererApi createRenderer(RenderContextApi arg0, AssetPoolApi arg1) {
		// Both arguments must be the concrete RenderContext and AssetPool wrappers or the casts
		// throw ClassCastException; null passes pointer 0.
		final long cret = A3mJni.A3mJ3m_createRenderer(nativeHandle, this,
				RenderContext.getPointer((RenderContext) arg0), (RenderContext) arg0,
				AssetPool.getPointer((AssetPool) arg1), (AssetPool) arg1);
		return (cret == 0) ? null : new Renderer(cret, true);
	}

	@Override
	public RendererApi createMotionBlurRenderer(RenderContextApi arg0,
			AssetPoolApi arg1) {
		final long cret = A3mJni.A3mJ3m_createMotionBlurRenderer(nativeHandle,
				this, RenderContext.getPointer((RenderContext) arg0),
				(RenderContext) arg0, AssetPool.getPointer((AssetPool) arg1),
				(AssetPool) arg1);
		// The motion-blur result is wrapped as an ordinary Renderer, so it is tuned through the
		// same property setters.
		return (cret == 0) ? null : new Renderer(cret, true);
	}

	@Override
	public RenderBlockApi createRenderBlock(RendererApi arg0, Node arg1,
			CameraApi arg2) {
		// Renderer, node and camera must be the concrete wrappers; a null argument reaches the
		// native call as pointer 0.
		final long cret = A3mJni.A3mJ3m_createRenderBlock(nativeHandle, this,
				Renderer.getPointer((Renderer) arg0), (Renderer) arg0,
				SceneNode.getPointer((SceneNode) arg1), (SceneNode) arg1,
				Camera.getPointer((Camera) arg2), (Camera) arg2);
		return (cret == 0) ? null : new RenderBlock(cret, true);
	}

	@Override
	public RenderBlockGroupApi createRenderBlockGroup() {
		final long cret = A3mJni.A3mJ3m_createRenderBlockGroup(nativeHandle, this);
		return (cret == 0) ? null : new RenderBlockGroup(cret, true);
	}

	@Override
	public RenderTargetApi createRenderTarget(Texture arg0, Texture arg1,
			boolean arg2, boolean arg3) {
		// Both textures must be Texture2D instances or null, and the two booleans are passed
		// through unchanged.
		final long cret = A3mJni.A3mJ3m_createRenderTarget(nativeHandle, this,
				Texture2D.getPointer((Texture2D) arg0), (Texture2D) arg0,
				Texture2D.getPointer((Texture2D) arg1), (Texture2D) arg1, arg2,
				arg3);
		return (cret == 0) ? null : new RenderTarget(cret, true);
	}

	@Override
	public RayApi createRay() {
		return new Ray(A3mJni.A3mJ3m_createRay(nativeHandle, this), true);
	}

	@Override
	public PlaneApi createPlane() {
		final long cret = A3mJni.A3mJ3m_createPlane(nativeHandle, this);
		return (cret == 0) ? null : new Plane(cret, true);
	}

	@Override
	public SquareApi createSquare() {
		final long cret = A3mJni.A3mJ3m_createSquare(nativeHandle, this);
		return (cret == 0) ? null : new Square(cret, true);
	}

	@Override
	public SphereApi createSphere() {
		final long cret = A3mJni.A3mJ3m_createSphere(nativeHandle, this);
		return (cret == 0) ? null : new Sphere(cret, true);
	}

	@Override
	public VersionApi createVersion(int arg0, int arg1, int arg2) {
		return new Version(A3mJni.A3mJ3m_createVersion__SWIG_1(nativeHandle, this, arg0,
				arg1, arg2), true);
	}

	public void fillPixels(byte[] buffer, int x, int y, int w, int h) {
		// buffer must hold at least w*h*4 bytes, as readPixels allocates; the native call fills it
		// in place.
		A3mJni.A3mJ3m_getPixels(nativeHandle, this, buffer, x, y, w, h);
	}

	@Override
	public int getLightZOrder() {
		return A3mJni.A3mJ3m_getLightZOrder(nativeHandle, this);
	}

	@Override
	public Texture getBlankTexture() {
		// The engine keeps this texture, so the wrapper does not own it.
		final long cret = A3mJni.A3mJ3m_getBlankTexture(nativeHandle, this);
		return (cret == 0) ? null : new Texture2D(cret, false);
	}
}
