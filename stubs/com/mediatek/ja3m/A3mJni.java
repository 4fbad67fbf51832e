/*
 * Stand-in for the native renderer: a plain-Java replacement for its JNI entry points. It draws
 * nothing. It keeps the least state that lets the Java side read back what it set: distinct
 * handles, the node tree with names, transforms and flags, appearance properties and textures,
 * texture sizes, camera values and version numbers, and it casts rays against collision shapes.
 */
package com.mediatek.ja3m;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.mediatek.ngin3d.AppearanceImpl;
import com.mediatek.ngin3d.AssetPool;
import com.mediatek.ngin3d.Camera;
import com.mediatek.ngin3d.Engine;
import com.mediatek.ngin3d.FlagMask;
import com.mediatek.ngin3d.Ray;
import com.mediatek.ngin3d.RenderBlock;
import com.mediatek.ngin3d.RenderBlockBase;
import com.mediatek.ngin3d.RenderBlockGroup;
import com.mediatek.ngin3d.RenderContext;
import com.mediatek.ngin3d.RenderTarget;
import com.mediatek.ngin3d.Renderer;
import com.mediatek.ngin3d.SceneNode;
import com.mediatek.ngin3d.ShaderProgram;
import com.mediatek.ngin3d.Shape;
import com.mediatek.ngin3d.Solid;
import com.mediatek.ngin3d.Texture2D;
import com.mediatek.ngin3d.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every object is a handle into one table; base and derived wrappers share a handle, since the
 * upcasts return their argument. Deletes do nothing: wrappers handed out by getChild, find and
 * getAppearance are finalized while the object is still in use. The UI and GL threads both call
 * in, so every method touching the table is synchronized.
 */
public class A3mJni {
	/** The renderer version this stand-in answers for. */
	private static final int[] VERSION = {1, 0, 0};

	private static final char PLAIN = 'N', CAMERA = 'C', SOLID = 'S';
	private static final char PLANE = 'P', SQUARE = 'Q', SPHERE = 'O';

	private static final Map<Long, Object> objects = new HashMap<Long, Object>();
	private static long lastHandle;

	private static final class NodeState {
		final char type;
		final long handle;
		String name = "";
		NodeState parent;
		final List<NodeState> children = new ArrayList<NodeState>();
		final float[] position = {0, 0, 0};
		/** w, x, y, z */
		final float[] rotation = {1, 0, 0, 0};
		final float[] scale = {1, 1, 1};
		final Map<Integer, Boolean> flags = new HashMap<Integer, Boolean>();
		long appearance;
		/** Cameras: 0 orthographic, 1 perspective */
		int projection = 1;
		float fov, width, near, far;

		NodeState(char type, long handle) {
			this.type = type;
			this.handle = handle;
		}
	}

	private static final class FlagState {
		final int index;
		final boolean byDefault;

		FlagState(int index, boolean byDefault) {
			this.index = index;
			this.byDefault = byDefault;
		}
	}

	private static final class AppearanceState {
		final Map<String, Object> properties = new HashMap<String, Object>();
		boolean blended;
	}

	private static final class ShapeState {
		final char type;
		/** World transform of the node last set, rows of a 3x4 matrix */
		double[] transform = identity();
		float distance;
		final float[] normal = new float[3];

		ShapeState(char type) {
			this.type = type;
		}
	}

	private static long add(Object state) {
		objects.put(++lastHandle, state);
		return lastHandle;
	}

	private static NodeState node(long handle) {
		return (NodeState) objects.get(handle);
	}

	private static long newNode(char type) {
		NodeState node = new NodeState(type, lastHandle + 1);
		add(node);
		if (type == SOLID) {
			AppearanceState appearance = new AppearanceState();
			appearance.properties.put("M_OPACITY", 1.0f);
			node.appearance = add(appearance);
		}
		return node.handle;
	}

	private static long newTexture(int width, int height) {
		return add(new int[] {width, height});
	}

	// Engine

	public static synchronized long new_A3mJ3m() {
		return add(new long[1]);
	}

	public static void delete_A3mJ3m(long handle) {
	}

	public static synchronized long A3mJ3m_getVersion(long self, Engine engine) {
		return add(new int[] {VERSION[0], VERSION[1], VERSION[2]});
	}

	public static String A3mJ3m_getBuildInfo(long self, Engine engine) {
		return "Java stand-in for the native renderer";
	}

	public static synchronized long A3mJ3m_createRenderContext(long self, Engine engine) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createAssetPool(long self, Engine engine) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createFlagMask__SWIG_1(long self, Engine engine,
			int index, boolean byDefault) {
		return add(new FlagState(index, byDefault));
	}

	public static synchronized long A3mJ3m_createSceneNode(long self, Engine engine) {
		return newNode(PLAIN);
	}

	public static synchronized long A3mJ3m_createCamera(long self, Engine engine) {
		return newNode(CAMERA);
	}

	public static synchronized long A3mJ3m_createRenderer(long self, Engine engine,
			long context, RenderContext contextObj, long pool, AssetPool poolObj) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createMotionBlurRenderer(long self, Engine engine,
			long context, RenderContext contextObj, long pool, AssetPool poolObj) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createRenderBlock(long self, Engine engine,
			long renderer, Renderer rendererObj, long scene, SceneNode sceneObj, long camera,
			Camera cameraObj) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createRenderBlockGroup(long self, Engine engine) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createRenderTarget(long self, Engine engine,
			long colour, Texture2D colourObj, long depth, Texture2D depthObj, boolean arg2,
			boolean arg3) {
		return add(new Object());
	}

	public static synchronized long A3mJ3m_createRay(long self, Engine engine) {
		return add(new float[6]);
	}

	public static synchronized long A3mJ3m_createPlane(long self, Engine engine) {
		return add(new ShapeState(PLANE));
	}

	public static synchronized long A3mJ3m_createSquare(long self, Engine engine) {
		return add(new ShapeState(SQUARE));
	}

	public static synchronized long A3mJ3m_createSphere(long self, Engine engine) {
		return add(new ShapeState(SPHERE));
	}

	public static synchronized long A3mJ3m_createVersion__SWIG_1(long self, Engine engine,
			int major, int minor, int patch) {
		return add(new int[] {major, minor, patch});
	}

	/**
	 * The buffer is left as it was in this stub, unlike the native renderer, which fills it with
	 * the pixels of the given area.
	 */
	public static void A3mJ3m_getPixels(long self, Engine engine, byte[] buffer, int x, int y,
			int width, int height) {
	}

	/**
	 * A fixed value outside 0, 26005 and 26002, so the title restriction that reads it stays in
	 * force.
	 */
	public static int A3mJ3m_getLightZOrder(long self, Engine engine) {
		return -1;
	}

	public static synchronized long A3mJ3m_getBlankTexture(long self, Engine engine) {
		long[] state = (long[]) objects.get(self);
		if (state[0] == 0) {
			state[0] = newTexture(1, 1);
		}
		return state[0];
	}

	// Asset pool: no files are loaded, so named textures are never found.

	public static void delete_A3mAssetPool(long handle) {
	}

	public static void A3mAssetPool_addResourceSource(long self, AssetPool pool,
			ResourceDataSource source) {
	}

	public static void A3mAssetPool_addAssetSource(long self, AssetPool pool,
			AssetManager assets) {
	}

	public static void A3mAssetPool_registerSource(long self, AssetPool pool, String path) {
	}

	public static void A3mAssetPool_setCacheSource(long self, AssetPool pool, String path) {
	}

	public static void A3mAssetPool_flush(long self, AssetPool pool) {
	}

	public static void A3mAssetPool_release(long self, AssetPool pool) {
	}

	public static synchronized long A3mAssetPool_getShaderProgram(long self, AssetPool pool,
			String name) {
		return add(name);
	}

	public static long A3mAssetPool_getTexture2D(long self, AssetPool pool, String name) {
		return 0;
	}

	public static synchronized long A3mAssetPool_createTexture2D__SWIG_1(long self,
			AssetPool pool, int width, int height, int format, int type, byte[] pixels) {
		return newTexture(width, height);
	}

	public static synchronized long A3mAssetPool_createTexture2D__SWIG_3(long self,
			AssetPool pool, int width, int height, int format, int type, Bitmap bitmap) {
		return newTexture(width, height);
	}

	public static void A3mAssetPool_applyAppearance(long self, AssetPool pool,
			long appearance, AppearanceImpl appearanceObj, String name) {
	}

	public static synchronized long A3mAssetPool_createSquare__SWIG_0(long self,
			AssetPool pool) {
		return newNode(SOLID);
	}

	public static synchronized long A3mAssetPool_createSphere__SWIG_0(long self,
			AssetPool pool, int segments, int wedges) {
		return newNode(SOLID);
	}

	// Scene nodes

	public static synchronized long new_A3mSceneNode__SWIG_1() {
		return newNode(PLAIN);
	}

	public static void delete_A3mSceneNode(long handle) {
	}

	public static synchronized char A3mSceneNode_getNodeType(long self, SceneNode obj) {
		return node(self).type;
	}

	public static synchronized String A3mSceneNode_getName(long self, SceneNode obj) {
		return node(self).name;
	}

	/**
	 * A zero parent detaches. A parent inside the node's own subtree is refused, since the tree
	 * cannot hold a cycle.
	 */
	public static synchronized void A3mSceneNode_setParent__SWIG_1(long self, SceneNode obj,
			long parent, SceneNode parentObj) {
		NodeState child = node(self);
		NodeState newParent = node(parent);
		for (NodeState n = newParent; n != null; n = n.parent) {
			if (n == child) {
				return;
			}
		}
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = newParent;
		if (newParent != null) {
			newParent.children.add(child);
		}
	}

	public static synchronized int A3mSceneNode_getChildCount(long self, SceneNode obj) {
		return node(self).children.size();
	}

	public static synchronized long A3mSceneNode_getChild(long self, SceneNode obj, int index) {
		return node(self).children.get(index).handle;
	}

	public static synchronized long A3mSceneNode_find(long self, SceneNode obj, String name) {
		for (NodeState child : node(self).children) {
			long found = child.name.equals(name) ? child.handle
					: A3mSceneNode_find(child.handle, null, name);
			if (found != 0) {
				return found;
			}
		}
		return 0;
	}

	/**
	 * Turns the node so that its -z axis points along the direction and its y axis towards up.
	 */
	public static synchronized void A3mSceneNode_point__SWIG_1(long self, SceneNode obj,
			float dirX, float dirY, float dirZ, float upX, float upY, float upZ) {
		double[] z = normalize(new double[] {-dirX, -dirY, -dirZ});
		double[] x = z == null ? null : normalize(cross(new double[] {upX, upY, upZ}, z));
		if (x == null) {
			return;
		}
		double[] y = cross(z, x);
		double trace = x[0] + y[1] + z[2];
		double w, qx, qy, qz;
		if (trace > 0) {
			double s = Math.sqrt(trace + 1) * 2;
			w = s / 4;
			qx = (y[2] - z[1]) / s;
			qy = (z[0] - x[2]) / s;
			qz = (x[1] - y[0]) / s;
		} else if (x[0] > y[1] && x[0] > z[2]) {
			double s = Math.sqrt(1 + x[0] - y[1] - z[2]) * 2;
			w = (y[2] - z[1]) / s;
			qx = s / 4;
			qy = (y[0] + x[1]) / s;
			qz = (z[0] + x[2]) / s;
		} else if (y[1] > z[2]) {
			double s = Math.sqrt(1 + y[1] - x[0] - z[2]) * 2;
			w = (z[0] - x[2]) / s;
			qx = (y[0] + x[1]) / s;
			qy = s / 4;
			qz = (z[1] + y[2]) / s;
		} else {
			double s = Math.sqrt(1 + z[2] - x[0] - y[1]) * 2;
			w = (x[1] - y[0]) / s;
			qx = (z[0] + x[2]) / s;
			qy = (z[1] + y[2]) / s;
			qz = s / 4;
		}
		A3mSceneNode_setRotation(self, obj, (float) w, (float) qx, (float) qy, (float) qz);
	}

	public static synchronized void A3mSceneNode_setPosition(long self, SceneNode obj, float x,
			float y, float z) {
		float[] p = node(self).position;
		p[0] = x;
		p[1] = y;
		p[2] = z;
	}

	public static synchronized float A3mSceneNode_getPositionX(long self, SceneNode obj) {
		return node(self).position[0];
	}

	public static synchronized float A3mSceneNode_getPositionY(long self, SceneNode obj) {
		return node(self).position[1];
	}

	public static synchronized float A3mSceneNode_getPositionZ(long self, SceneNode obj) {
		return node(self).position[2];
	}

	public static synchronized void A3mSceneNode_setRotation(long self, SceneNode obj, float w,
			float x, float y, float z) {
		float[] r = node(self).rotation;
		r[0] = w;
		r[1] = x;
		r[2] = y;
		r[3] = z;
	}

	public static synchronized float A3mSceneNode_getRotationA(long self, SceneNode obj) {
		return node(self).rotation[0];
	}

	public static synchronized float A3mSceneNode_getRotationB(long self, SceneNode obj) {
		return node(self).rotation[1];
	}

	public static synchronized float A3mSceneNode_getRotationC(long self, SceneNode obj) {
		return node(self).rotation[2];
	}

	public static synchronized float A3mSceneNode_getRotationD(long self, SceneNode obj) {
		return node(self).rotation[3];
	}

	public static synchronized void A3mSceneNode_setScale(long self, SceneNode obj, float x,
			float y, float z) {
		float[] s = node(self).scale;
		s[0] = x;
		s[1] = y;
		s[2] = z;
	}

	public static synchronized float A3mSceneNode_getScaleX(long self, SceneNode obj) {
		return node(self).scale[0];
	}

	public static synchronized float A3mSceneNode_getScaleY(long self, SceneNode obj) {
		return node(self).scale[1];
	}

	public static synchronized float A3mSceneNode_getScaleZ(long self, SceneNode obj) {
		return node(self).scale[2];
	}

	public static synchronized void A3mSceneNode_setFlags(long self, SceneNode obj, long mask,
			FlagMask maskObj, boolean value) {
		node(self).flags.put(((FlagState) objects.get(mask)).index, value);
	}

	public static synchronized boolean A3mSceneNode_getFlags(long self, SceneNode obj,
			long mask, FlagMask maskObj) {
		FlagState flag = (FlagState) objects.get(mask);
		Boolean value = node(self).flags.get(flag.index);
		return value == null ? flag.byDefault : value;
	}

	/** The flag of the node and all its ancestors, ANDed. */
	public static synchronized boolean A3mSceneNode_getDerivedFlags(long self, SceneNode obj,
			long mask, FlagMask maskObj) {
		for (NodeState n = node(self); n != null; n = n.parent) {
			if (!A3mSceneNode_getFlags(n.handle, null, mask, null)) {
				return false;
			}
		}
		return true;
	}

	// Cameras, lights and solids

	public static long A3mCamera_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mCamera(long handle) {
	}

	public static synchronized void A3mCamera_setProjectionType(long self, Camera obj, int type) {
		node(self).projection = type;
	}

	public static synchronized void A3mCamera_setFov(long self, Camera obj, int index,
			float fov) {
		node(self).fov = fov;
	}

	public static synchronized void A3mCamera_setWidth(long self, Camera obj, float width) {
		node(self).width = width;
	}

	public static synchronized void A3mCamera_setNear(long self, Camera obj, float near) {
		node(self).near = near;
	}

	public static synchronized float A3mCamera_getNear(long self, Camera obj) {
		return node(self).near;
	}

	public static synchronized void A3mCamera_setFar(long self, Camera obj, float far) {
		node(self).far = far;
	}

	public static synchronized float A3mCamera_getFar(long self, Camera obj) {
		return node(self).far;
	}

	public static long A3mLight_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mLight(long handle) {
	}

	public static long A3mSolid_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mSolid(long handle) {
	}

	public static synchronized long A3mSolid_getAppearance(long self, Solid obj) {
		return node(self).appearance;
	}

	// Appearances

	private static AppearanceState appearance(long handle) {
		return (AppearanceState) objects.get(handle);
	}

	private static void set(long appearance, String name, Object value) {
		appearance(appearance).properties.put(name, value);
	}

	public static void delete_A3mAppearance(long handle) {
	}

	public static synchronized boolean A3mAppearance_getBoolean(long self, AppearanceImpl obj,
			String name) {
		return Boolean.TRUE.equals(appearance(self).properties.get(name));
	}

	public static void A3mAppearance_setScissorTestEnabled(long self, AppearanceImpl obj,
			boolean enabled) {
	}

	public static void A3mAppearance_setScissorBox(long self, AppearanceImpl obj, int x, int y,
			int width, int height) {
	}

	public static synchronized void A3mAppearance_setFloat(long self, AppearanceImpl obj,
			String name, float value) {
		set(self, name, value);
	}

	public static synchronized void A3mAppearance_setFloat2(long self, AppearanceImpl obj,
			String name, float x, float y) {
		set(self, name, new float[] {x, y});
	}

	public static synchronized void A3mAppearance_setFloat3(long self, AppearanceImpl obj,
			String name, float x, float y, float z) {
		set(self, name, new float[] {x, y, z});
	}

	public static synchronized void A3mAppearance_setFloat4(long self, AppearanceImpl obj,
			String name, float x, float y, float z, float w) {
		set(self, name, new float[] {x, y, z, w});
	}

	public static synchronized void A3mAppearance_setBoolean(long self, AppearanceImpl obj,
			String name, boolean value) {
		set(self, name, value);
	}

	public static synchronized void A3mAppearance_setInt(long self, AppearanceImpl obj,
			String name, int value) {
		set(self, name, value);
	}

	public static synchronized void A3mAppearance_setTexture(long self, AppearanceImpl obj,
			String name, long texture, Texture2D textureObj) {
		set(self, name, texture);
	}

	/** 0 for a property that is not a float. */
	public static synchronized float A3mAppearance_getFloat(long self, AppearanceImpl obj,
			String name) {
		Object value = appearance(self).properties.get(name);
		return value instanceof Float ? (Float) value : 0;
	}

	public static synchronized boolean A3mAppearance_propertyExists(long self,
			AppearanceImpl obj, String name) {
		return appearance(self).properties.containsKey(name);
	}

	/** Opaque until blend factors are set. */
	public static synchronized boolean A3mAppearance_isOpaque(long self, AppearanceImpl obj) {
		return !appearance(self).blended;
	}

	public static void A3mAppearance_setShaderProgram(long self, AppearanceImpl obj,
			long program, ShaderProgram programObj) {
	}

	public static synchronized void A3mAppearance_setBlendFactors(long self,
			AppearanceImpl obj, int factor0, int factor1, int factor2, int factor3) {
		appearance(self).blended = true;
	}

	public static void A3mAppearance_setDepthWriteEnabled(long self, AppearanceImpl obj,
			boolean enabled) {
	}

	public static void A3mAppearance_setBlendMode(long self, AppearanceImpl obj, int mode) {
	}

	// Collision shapes and rays

	public static void delete_A3mShape(long handle) {
	}

	public static long A3mPlane_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mPlane(long handle) {
	}

	public static long A3mSquare_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mSquare(long handle) {
	}

	public static long A3mSphere_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mSphere(long handle) {
	}

	public static synchronized void A3mShape_setTransform(long self, Shape obj, long node,
			SceneNode nodeObj) {
		((ShapeState) objects.get(self)).transform = worldTransform(node(node));
	}

	/**
	 * In its node's space a plane is z = 0, a square the part of it with |x| and |y| up to 0.5,
	 * and a sphere has radius 0.5 around the origin. A hit stores the distance along the ray and
	 * the surface normal in world space.
	 */
	public static synchronized boolean A3mShape_raycast(long self, Shape obj, long ray,
			Ray rayObj) {
		ShapeState shape = (ShapeState) objects.get(self);
		float[] r = (float[]) objects.get(ray);
		double[] inverse = invert(shape.transform);
		if (inverse == null) {
			return false;
		}
		double[] o = transform(inverse, r[0], r[1], r[2], 1);
		double[] d = transform(inverse, r[3], r[4], r[5], 0);
		double s;
		double[] normal;
		if (shape.type == SPHERE) {
			double a = dot(d, d), b = dot(o, d), c = dot(o, o) - 0.25;
			double disc = b * b - a * c;
			if (a == 0 || disc < 0) {
				return false;
			}
			s = (-b - Math.sqrt(disc)) / a;
			if (s < 0) {
				s = (-b + Math.sqrt(disc)) / a;
			}
			normal = new double[] {o[0] + s * d[0], o[1] + s * d[1], o[2] + s * d[2]};
		} else {
			if (d[2] == 0) {
				return false;
			}
			s = -o[2] / d[2];
			if (shape.type == SQUARE && (Math.abs(o[0] + s * d[0]) > 0.5
					|| Math.abs(o[1] + s * d[1]) > 0.5)) {
				return false;
			}
			normal = new double[] {0, 0, 1};
		}
		if (s < 0) {
			return false;
		}
		shape.distance = (float) s;
		// Normals take the transpose of the inverse transform.
		for (int i = 0; i < 3; i++) {
			shape.normal[i] = (float) (inverse[i] * normal[0] + inverse[4 + i] * normal[1]
					+ inverse[8 + i] * normal[2]);
		}
		double[] n = normalize(new double[] {shape.normal[0], shape.normal[1], shape.normal[2]});
		for (int i = 0; n != null && i < 3; i++) {
			shape.normal[i] = (float) n[i];
		}
		return true;
	}

	public static synchronized float A3mShape_getRaycastDistance(long self, Shape obj) {
		return ((ShapeState) objects.get(self)).distance;
	}

	public static synchronized float A3mShape_getRaycastNormalX(long self, Shape obj) {
		return ((ShapeState) objects.get(self)).normal[0];
	}

	public static synchronized float A3mShape_getRaycastNormalY(long self, Shape obj) {
		return ((ShapeState) objects.get(self)).normal[1];
	}

	public static synchronized float A3mShape_getRaycastNormalZ(long self, Shape obj) {
		return ((ShapeState) objects.get(self)).normal[2];
	}

	public static void delete_A3mRay(long handle) {
	}

	public static synchronized float A3mRay_getPositionX(long self, Ray obj) {
		return ((float[]) objects.get(self))[0];
	}

	public static synchronized float A3mRay_getPositionY(long self, Ray obj) {
		return ((float[]) objects.get(self))[1];
	}

	public static synchronized float A3mRay_getPositionZ(long self, Ray obj) {
		return ((float[]) objects.get(self))[2];
	}

	public static synchronized float A3mRay_getDirectionX(long self, Ray obj) {
		return ((float[]) objects.get(self))[3];
	}

	public static synchronized float A3mRay_getDirectionY(long self, Ray obj) {
		return ((float[]) objects.get(self))[4];
	}

	public static synchronized float A3mRay_getDirectionZ(long self, Ray obj) {
		return ((float[]) objects.get(self))[5];
	}

	/**
	 * The ray through point (x, y) of a width x height viewport, y growing downwards. The camera
	 * looks along its -z axis. A perspective field of view spans the shorter viewport side; an
	 * orthographic camera width spans the viewport width.
	 */
	public static synchronized void A3mRay_setToCameraRay(long self, Ray obj, long camera,
			Camera cameraObj, float width, float height, float x, float y) {
		NodeState cam = node(camera);
		double[] m = worldTransform(cam);
		double dx = x - width / 2, dy = height / 2 - y;
		double[] origin, direction;
		if (cam.projection == 0) {
			double unit = cam.width / width;
			origin = transform(m, dx * unit, dy * unit, 0, 1);
			direction = transform(m, 0, 0, -1, 0);
		} else {
			double unit = Math.tan(cam.fov / 2) / (Math.min(width, height) / 2);
			origin = transform(m, 0, 0, 0, 1);
			direction = transform(m, dx * unit, dy * unit, -1, 0);
		}
		direction = normalize(direction);
		float[] r = (float[]) objects.get(self);
		for (int i = 0; i < 3; i++) {
			r[i] = (float) origin[i];
			r[3 + i] = direction == null ? 0 : (float) direction[i];
		}
	}

	// Render blocks, renderers and the other objects the stand-in only hands out

	public static long A3mRenderBlock_SWIGUpcast(long handle) {
		return handle;
	}

	public static long A3mRenderBlockGroup_SWIGUpcast(long handle) {
		return handle;
	}

	public static void delete_A3mRenderBlockBase(long handle) {
	}

	public static void delete_A3mRenderBlock(long handle) {
	}

	public static void delete_A3mRenderBlockGroup(long handle) {
	}

	public static void A3mRenderBlockBase_render(long self, RenderBlockBase obj) {
	}

	public static void A3mRenderBlockBase_update(long self, RenderBlockBase obj, float time) {
	}

	public static void A3mRenderBlockBase_setStereo(long self, RenderBlockBase obj, float arg0,
			float arg1) {
	}

	public static void A3mRenderBlock_setCamera(long self, RenderBlock obj, long camera,
			Camera cameraObj) {
	}

	public static void A3mRenderBlock_setViewport(long self, RenderBlock obj, float x, float y,
			float width, float height) {
	}

	public static void A3mRenderBlock_setBackgroundColour(long self, RenderBlock obj, float r,
			float g, float b, float a) {
	}

	public static void A3mRenderBlock_setRenderFlags(long self, RenderBlock obj, long flags,
			FlagMask flagsObj, long state, FlagMask stateObj) {
	}

	public static void A3mRenderBlock_setColourClear(long self, RenderBlock obj, boolean on) {
	}

	public static void A3mRenderBlock_setDepthClear(long self, RenderBlock obj, boolean on) {
	}

	public static void A3mRenderBlock_setRenderTarget(long self, RenderBlock obj, long target,
			RenderTarget targetObj) {
	}

	public static void A3mRenderBlockGroup_addBlock(long self, RenderBlockGroup obj,
			long block, RenderBlockBase blockObj) {
	}

	public static void A3mRenderBlockGroup_removeBlock(long self, RenderBlockGroup obj,
			long block, RenderBlockBase blockObj) {
	}

	public static void delete_A3mRenderer(long handle) {
	}

	public static void A3mRenderer_setProperty__SWIG_0(long self, Renderer obj, String name,
			float value) {
	}

	public static void A3mRenderer_setProperty__SWIG_1(long self, Renderer obj, String name,
			float x, float y, float z, float w) {
	}

	public static void delete_A3mRenderContext(long handle) {
	}

	public static void delete_A3mRenderTarget(long handle) {
	}

	public static void delete_A3mShaderProgram(long handle) {
	}

	// Textures, versions and flag masks

	public static void delete_A3mTexture2D(long handle) {
	}

	public static synchronized int A3mTexture2D_getWidth(long self, Texture2D obj) {
		return ((int[]) objects.get(self))[0];
	}

	public static synchronized int A3mTexture2D_getHeight(long self, Texture2D obj) {
		return ((int[]) objects.get(self))[1];
	}

	public static void A3mTexture2D_setMinFilter(long self, Texture2D obj, int filter) {
	}

	public static void A3mTexture2D_setMagFilter(long self, Texture2D obj, int filter) {
	}

	public static synchronized long new_A3mVersion__SWIG_4() {
		return add(new int[3]);
	}

	public static void delete_A3mVersion(long handle) {
	}

	public static synchronized int A3mVersion_getMajor(long self, Version obj) {
		return ((int[]) objects.get(self))[0];
	}

	public static synchronized int A3mVersion_getMinor(long self, Version obj) {
		return ((int[]) objects.get(self))[1];
	}

	public static synchronized int A3mVersion_getPatch(long self, Version obj) {
		return ((int[]) objects.get(self))[2];
	}

	public static String A3mVersion_getExtra(long self, Version obj) {
		return "";
	}

	public static synchronized boolean A3mVersion_isLessThan(long self, Version obj,
			long other, Version otherObj) {
		int[] a = (int[]) objects.get(self);
		int[] b = (int[]) objects.get(other);
		for (int i = 0; i < 3; i++) {
			if (a[i] != b[i]) {
				return a[i] < b[i];
			}
		}
		return false;
	}

	public static synchronized long new_A3mFlagMask__SWIG_0() {
		return add(new FlagState(0, false));
	}

	public static void delete_A3mFlagMask(long handle) {
	}

	/** Combined masks only go to render blocks, which keep nothing. */
	public static synchronized long A3mFlagMask_inverse(long self, FlagMask obj) {
		return add(new Object());
	}

	public static synchronized long A3mFlagMask_or(long self, FlagMask obj, long other,
			FlagMask otherObj) {
		return add(new Object());
	}

	// 3x4 affine matrices, row by row

	private static double[] identity() {
		return new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
	}

	/** Translation, rotation and scale of the node and its ancestors. */
	private static double[] worldTransform(NodeState node) {
		double[] m = identity();
		for (NodeState n = node; n != null; n = n.parent) {
			float[] q = n.rotation, p = n.position, s = n.scale;
			double len = q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3];
			double k = len == 0 ? 0 : 2 / len;
			double w = q[0], x = q[1], y = q[2], z = q[3];
			double[] local = {
				(1 - k * (y * y + z * z)) * s[0], k * (x * y - w * z) * s[1], k * (x * z + w * y) * s[2], p[0],
				k * (x * y + w * z) * s[0], (1 - k * (x * x + z * z)) * s[1], k * (y * z - w * x) * s[2], p[1],
				k * (x * z - w * y) * s[0], k * (y * z + w * x) * s[1], (1 - k * (x * x + y * y)) * s[2], p[2]};
			m = multiply(local, m);
		}
		return m;
	}

	private static double[] multiply(double[] a, double[] b) {
		double[] r = new double[12];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				r[4 * i + j] = a[4 * i] * b[j] + a[4 * i + 1] * b[4 + j] + a[4 * i + 2] * b[8 + j]
						+ (j == 3 ? a[4 * i + 3] : 0);
			}
		}
		return r;
	}

	/** w is 1 for a point, 0 for a direction. */
	private static double[] transform(double[] m, double x, double y, double z, double w) {
		return new double[] {
			m[0] * x + m[1] * y + m[2] * z + m[3] * w,
			m[4] * x + m[5] * y + m[6] * z + m[7] * w,
			m[8] * x + m[9] * y + m[10] * z + m[11] * w};
	}

	private static double[] invert(double[] m) {
		double c0 = m[5] * m[10] - m[6] * m[9];
		double c1 = m[6] * m[8] - m[4] * m[10];
		double c2 = m[4] * m[9] - m[5] * m[8];
		double det = m[0] * c0 + m[1] * c1 + m[2] * c2;
		if (det == 0) {
			return null;
		}
		double[] r = {
			c0 / det, (m[2] * m[9] - m[1] * m[10]) / det, (m[1] * m[6] - m[2] * m[5]) / det, 0,
			c1 / det, (m[0] * m[10] - m[2] * m[8]) / det, (m[2] * m[4] - m[0] * m[6]) / det, 0,
			c2 / det, (m[1] * m[8] - m[0] * m[9]) / det, (m[0] * m[5] - m[1] * m[4]) / det, 0};
		double[] t = transform(r, m[3], m[7], m[11], 0);
		r[3] = -t[0];
		r[7] = -t[1];
		r[11] = -t[2];
		return r;
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] {
			a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	/** null for a zero vector */
	private static double[] normalize(double[] v) {
		double len = Math.sqrt(dot(v, v));
		return len == 0 ? null : new double[] {v[0] / len, v[1] / len, v[2] / len};
	}
}
