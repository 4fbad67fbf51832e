/*
 * Builds a rounded-rectangle bar whose fill level is drawn by the "bar.mat" material, and animates
 * that level between values. create paints the background into the caller's bitmap, uploads it and
 * sets the material's size and defaults. setPercent records the old and new values, then either
 * writes the new one at once or starts a ProgressAnimator of duration 220. The
 * BarOwnerProgressAnimator listener interpolates on each update, and BarTargetProgressAnimator
 * snaps to the target on completion. updateAnimation feeds frame time to that animator. The bitmap
 * is kept so unrealize can recycle it.
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class BarUsageImage extends Image {
    /**
     * Both values are read by the two listener classes. setPercent shifts target into previous
     * before storing each new value, so an animation starts from the last requested value even if
     * the previous animation had not finished.
     */
    float previousValue = 0.0f;
    float targetValue = 0.0f;
    private ProgressAnimator animator = new ProgressAnimator();
    private Bitmap bitmap;

    protected BarUsageImage() {
        super(false);
        animator.setDuration(220);
        animator.setProgressListener(new BarOwnerProgressAnimator(this));
        animator.setCompletionListener(new BarTargetProgressAnimator(this));
    }

    public static BarUsageImage create(Context context, Bitmap bitmap) {
        BarUsageImage barImage = new BarUsageImage();

        // The bitmap must be mutable, because a Canvas is built on it and drawn into in place.
        // Afterwards it belongs to the image, which recycles it in unrealize.
        Canvas c = new Canvas(bitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cornerRadius = (int) LogHelper.dpToPx(7, context);
        // This clamp keeps the two corner arcs within the width. At 320 dpi, 7 dp becomes 14 px,
        // and a bitmap 20 px wide cuts the radius to 10.
        if (cornerRadius * 2 > width) {
            cornerRadius = width / 2;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(CpuGraphView.backgroundColor);

        // Corners
        c.drawArc(new RectF(0, 0, 2 * cornerRadius, 2 * cornerRadius), 180, 90, true, paint);
        c.drawArc(new RectF(width - 2 * cornerRadius, 0, width, 2 * cornerRadius), 270, 90, true, paint);
        c.drawArc(new RectF(0, height - 2 * cornerRadius, 2 * cornerRadius, height), 90, 90, true, paint);
        c.drawArc(new RectF(width - 2 * cornerRadius, height - 2 * cornerRadius, width, height), 0, 90, true, paint);

        // Fill the rest
        c.drawRect(cornerRadius, 0, width - cornerRadius, cornerRadius, paint); // top
        // The middle band spans the full width between the top and bottom corner rows. Together
        // with the four quarter pies and the two narrower strips, it forms one rounded rectangle.
        c.drawRect(0, cornerRadius, width, height - cornerRadius, paint); // middle
        c.drawRect(cornerRadius, height - cornerRadius, width - cornerRadius, height, paint); // bottom

        barImage.setImageFromBitmap(bitmap);
        barImage.setMaterial("bar.mat");
        // setSize also resets the percent to 0 and the colour to black, so setRgbColor and
        // setPercent only take effect if called after create.
        barImage.setSize(context, width, height);
        return barImage;
    }

    public void setSize(Context context, float width, float height) {
        setMaterialProperty("", "M_WIDTH", width);
        setMaterialProperty("", "M_HEIGHT", height);
        setMaterialProperty("", "M_DATAINFO_PERCENT", 0.0f);
        setMaterialProperty("", "M_COLOR", new Vector3(0.0f, 0.0f, 0.0f));
    }

    /**
     * Maps 0–255 channels to the 0–1 floats stored in M_COLOR. For example, (255, 128, 0) becomes
     * (1.0, about 0.502, 0.0).
     */
    public void setRgbColor(int red, int green, int blue) {
        setMaterialProperty("", "M_COLOR", new Vector3(red / 255.0f, green / 255.0f, blue / 255.0f));
    }

    public synchronized void setPercent(float percent, boolean animation) {
        previousValue = targetValue;
        targetValue = percent;
        if (animation) {
            // Restarts from progress 0. The owner listener then blends from previousValue to
            // targetValue as the animator advances.
            animator.start(0.0f);
        } else {
            setMaterialProperty("", "M_DATAINFO_PERCENT", percent);
        }
    }

    /**
     * The animator's progress and completion listeners are driven only through this call, so the
     * frame loop must call it for an animated setPercent to show.
     */
    public void updateAnimation(GL10 gl, long frameTime) {
        animator.update(gl, frameTime);
    }

    @Override
    public void setImageFromBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageFromBitmap(bitmap);
    }

    /**
     * The held bitmap is recycled before the image is released, so it must not be drawn into or
     * uploaded again afterwards.
     */
    @Override
    public void unrealize() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.unrealize();
    }
}
