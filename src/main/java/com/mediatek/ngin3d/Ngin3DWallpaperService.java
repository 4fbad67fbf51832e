package com.mediatek.ngin3d;

import android.service.wallpaper.WallpaperService;

/*
 * A wallpaper service that creates a GL wallpaper engine.
 */
public class Ngin3DWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine, one per wallpaper instance.
        return new GLWallpaperEngine(this);
    }
}
