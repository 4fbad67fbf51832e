package com.mediatek.ngin3d;

import android.graphics.Canvas;

/**
 * Interface for retrieving the Canvas object which will directly render to
 * a Bitmap object that will be put into the texture.
 *
 */
public interface CanvasTarget extends PresentationView {
    /**
     * As a PresentationView, a canvas target also takes image, size and texture settings.
     */
    public void applyAlpha();
    public void setOffset(float x, float y);
    public Canvas lockCanvas(int x, int y, int dragTextOpacity);
}
