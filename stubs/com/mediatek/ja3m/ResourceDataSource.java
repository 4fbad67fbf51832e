/*
 * Stand-in for the native renderer's resource data source: it only keeps the Resources that the
 * asset pool is given, since the stand-in loads no files.
 */
package com.mediatek.ja3m;

import android.content.res.Resources;

public class ResourceDataSource {
	private final Resources resources;

	public ResourceDataSource(Resources resources) {
		this.resources = resources;
	}
}
