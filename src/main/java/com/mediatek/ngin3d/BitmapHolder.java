/*
 * Holds a bitmap that a subclass builds in createBitmap, which runs only when load is called;
 * release recycles it and sets it to null, so getBitmap returns null until the next load.
 */
package com.mediatek.ngin3d;

import android.graphics.Bitmap;

/**
 * Loads a Bitmap and provides methods to retrieve/release the
 * image.
 *
 */
public abstract class BitmapHolder {
    private Bitmap bitmap;
    private Bitmap fallbackBitmap;

    public abstract Bitmap createBitmap();

    public void load() {
        bitmap = createBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the loaded bitmap, or the fallback field when nothing is loaded or after release.
     */
    public Bitmap getBitmapOrFallback() {
        return bitmap != null ?
            bitmap : fallbackBitmap;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
