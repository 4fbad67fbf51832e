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
    public void unlockCanvas();
    public void setFadeOut(float x1, float x2);
    public Canvas lockCanvas(int width, int height, int clearColor);
}
