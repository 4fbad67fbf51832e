package com.mediatek.ngin3d.android;

import com.mediatek.ngin3d.Ngin3DWallpaperService;

/**
 * The Ngin3D provided wallpaper service; developers can directly use this
 * class for their convenience.
 */
public class StageWallpaperService extends Ngin3DWallpaperService {
}
