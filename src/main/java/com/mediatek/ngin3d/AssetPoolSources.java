package com.mediatek.ngin3d;

import android.content.res.AssetManager;

import com.mediatek.ja3m.A3mJni;
import com.mediatek.ja3m.ResourceDataSource;

/**
 * Registers the Android data sources that an asset pool loads its files from.
 */
final class AssetPoolSources {
	static void addResourceSource(AssetPool pool, ResourceDataSource source) {
		A3mJni.A3mAssetPool_addResourceSource(AssetPool.getPointer(pool), pool, source);
	}

	static void addAssetSource(AssetPool pool, AssetManager assets) {
		A3mJni.A3mAssetPool_addAssetSource(AssetPool.getPointer(pool), pool, assets);
	}
}
