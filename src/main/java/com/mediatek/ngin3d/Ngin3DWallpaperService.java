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

    /**
     * Returns the renderer that a new engine's GL thread draws with. Subclasses override this to
     * hand in their own; with none the thread stops when it would first draw.
     */
    protected GLRenderer createRenderer() {
        return null;
    }
}
