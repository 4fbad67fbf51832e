/*
 * Gives callers an Android Canvas over a reusable ARGB bitmap. On unlock, it pushes that bitmap to
 * the plane as its image, with a crop and size equal to the last requested dimensions.
 * unlockCanvas reads the bitmap, clip region and size that lockCanvas set up, so the lock must
 * come first.
 */
package com.mediatek.ngin3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * A plane whose image is a Bitmap drawn through a Canvas. lockCanvas hands out the canvas, and
 * unlockCanvas pushes the bitmap and its crop to the plane.
 */
public class CanvasPresentation extends PlanePresentation implements CanvasTarget {
    // Native canvas implement
    private Bitmap bitmap;
    private Canvas canvas;

    private Rect2 clipRegion = new Rect2();
    private Size size = new Size();

    public CanvasPresentation(PresentationEngine context, boolean flipY) {
        super(context, flipY);
    }

    @Override
    public void release() {
        // Bitmap memory is recycled before the superclass detaches the nodes.
        recycleBitmap();
        bitmap = null;
        canvas = null;
        clipRegion = null;
        size = null;
        super.release();
    }

    @Override
    public Canvas lockCanvas(int width, int height, int clearColor) {

        ensureBitmap(width, height, clearColor);
        return canvas;
    }

    private void ensureBitmap(int width, int height, int clearColor) {
        // For example, a 300 by 200 bitmap is kept for a 250 by 150 request but replaced for a 150
        // by 150 request, since 300 exceeds 150 plus 100.
        final int currentWidth = bitmap == null ? 0 : bitmap.getWidth();
        final int currentHeight = bitmap == null ? 0 : bitmap.getHeight();

        if (currentWidth < width || currentHeight < height
                || currentWidth > width + 100 || currentHeight > height + 100) {
            // The bitmap is reused unless it is too small or more than 100 pixels too large.

            recycleBitmap();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);

            // A new bitmap is cleared only for a non-transparent color, while a reused one is
            // always cleared; SRC mode replaces pixels, alpha included.
            if (clearColor != Color.TRANSPARENT) {
                canvas.drawColor(clearColor, PorterDuff.Mode.SRC);
            }
        } else {
            canvas.drawColor(clearColor, PorterDuff.Mode.SRC);
        }

        // Crop and size follow the request rather than the bitmap, so a larger reused bitmap shows
        // only the requested width by height area.
        clipRegion.set(0, 0, width, height);
        size.set(width, height);
    }

    @Override
    public void unlockCanvas() {
        updateImage();
        updateCropAndSize();
    }

    @Override
    public void setFadeOut(float x1, float x2) {
        if (x2 < x1) {
            throw new PresentationException("Fade end (x2) must be bigger than fade start (x1).");
        }

        // A fade span wider than 5% of x1 stores the reciprocal of its width, so x1 100 and x2 120
        // give 0.05; a narrower span stores 0.
        if (x2 > x1 * 1.05) {
            ((MaterialNode) getNode()).getAppearance().setFloat2("M_FADEOUT_COORD", x1, 1.0f / (x2 - x1));
        } else {
            ((MaterialNode) getNode()).getAppearance().setFloat2("M_FADEOUT_COORD", x1, 0);
        }
    }

    private void updateImage() {
        setImage(new ImageSource(2, bitmap));
    }

    private void updateCropAndSize() {
        setCrop(clipRegion);
        setImageSizeValue(size);
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        canvas = null;
    }
}
