package com.mediatek.ngin3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns image sources into textures of the engine's asset pool. It is built with the engine,
 * before initialize creates the pool, so the pool is looked up on each call.
 */
public class PresentationBridge {
    private final PresentationEngine engine;

    public PresentationBridge(PresentationEngine engine) {
        this.engine = engine;
    }

    /**
     * Type 2 carries a Bitmap, type 3 a ResourceImageSource.
     *
     * @return the texture, or null for other types and undecodable resources
     */
    public Texture loadTexture(ImageSource source) {
        switch (source.type) {
        case 2:
            return createTexture((Bitmap) source.info);
        case 3:
            ResourceImageSource res = (ResourceImageSource) source.info;
            Bitmap bitmap = BitmapFactory.decodeResource(res.resources, res.resId);
            return bitmap == null ? null : createTexture(bitmap);
        default:
            return null;
        }
    }

    public Texture createTexture(Bitmap bitmap) {
        return engine.getResourceManager().createTexture2D(bitmap.getWidth(), bitmap.getHeight(), 0, 0, bitmap);
    }
}
