/*
 * Draws a circular usage gauge: a filled circle and an optional label painted into a bitmap and
 * rendered through "circle.mat". The usage level and a point on a circle are passed to that
 * material. create2 sets the colour, paints the background, uploads the bitmap, assigns the
 * material and then calls buildDataTexture, which sets fixed shader values and zero usage.
 * pushSample hands each sample to the parent, then applies it at once or animates from the
 * previous sample through a ProgressAnimator driven by updateAnimation. When McoLayout.freqEnabled
 * is set, a second bitmap shows the frequency as text and is passed as M_FREQ_TEXTURE.
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mediatek.multicoreobserver.R;

import javax.microedition.khronos.opengles.GL10;

public class CircleUsageImage extends CpuFreqHistoryImage {
    /**
     * Both fields are read by the two Circle*ProgressAnimator listeners while an animation runs.
     */
    float previousUsage = 0.0f;
    float usage = 0.0f;
    private Vector3 usageVector = new Vector3(0.0f, 1.0f, 0.0f, false);
    public final float scale = 0.8888889f; // 24/27.0f
    private ProgressAnimator animator = new ProgressAnimator();

    protected CircleUsageImage(Context context) {
        super(context);
        animator.setDuration(220);
        animator.setProgressListener(new CircleOwnerProgressAnimator(this));
        animator.setCompletionListener(new CircleTargetProgressAnimator(this));
    }

    public static CircleUsageImage create2(Context context, Bitmap bitmap, int red, int green, int blue) {
        CircleUsageImage ret = new CircleUsageImage(context);
        ret.setColor(red, green, blue, true);
        // drawBackground runs before setImageFromBitmap, so the uploaded bitmap already holds the
        // circle and label.
        ret.drawBackground(bitmap);
        ret.setImageFromBitmap(bitmap);
        ret.setMaterial("circle.mat");
        ret.buildDataTexture();
        return ret;
    }

    @Override
    public void drawBackground(Bitmap bitmap) {
        this.bitmap = bitmap;
        Canvas c = new Canvas(bitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int circleMargin = (int) LogHelper.dpToPx(50, context);
        int cornerRadius = (int) LogHelper.dpToPx(25, context);

        textPaint.setAntiAlias(true);
        textPaint.setColor(CpuGraphView.backgroundColor);
        // SRC mode replaces destination pixels, alpha included, instead of blending. The shared
        // textPaint keeps this mode for the label and for later setFrequency drawing.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // This centres the circle. At density factor 1, a 54 px bitmap with radius 25 gives x = y
        // = 2, so the circle spans 2 to 52.
        int x = (bitmap.getWidth() - 2 * cornerRadius) / 2;
        int y = (bitmap.getHeight() - 2 * cornerRadius) / 2;

        // Draw the background circle
        c.drawArc(new RectF(x, y, x + 2 * cornerRadius, y + 2 * cornerRadius), 0, 360, true, textPaint);

        // Draw text
        if (label != null) {
            float textSize = context.getResources().getDimension(R.dimen.font_size);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize * 2.0f / 3.0f);
            textPaint.setFakeBoldText(true);
            float w = textPaint.measureText(label);
            // The label is centred within 54 dp rather than the bitmap width. At density factor 1
            // its baseline is (54 − 50) / 2 + 50 × 3 / 10 = 2 + 15 = 17 px, using integer
            // division.
            int canvasWidth = (int) LogHelper.dpToPx(54, context);
            c.drawText(label, (canvasWidth - w) / 2.0f, (canvasWidth - circleMargin) / 2 + circleMargin * 3 / 10,
                    textPaint);
        }
        if (McoLayout.freqEnabled) {
            // The frequency bitmap is created only once, made from the painted background bitmap,
            // and then filled by setFrequency.
            if (freqTexture == null) {
                freqTexture = Bitmap.createBitmap(bitmap);
                setFrequency(0);
            }
        }
    }

    @Override
    public void setFrequency(int freq) {
        // Redraws only when the value changes. lastFrequency is stored before the null check, so a
        // value seen while freqTexture is absent is not drawn later unless it changes.
        if (McoLayout.freqEnabled && lastFrequency != freq) {
            lastFrequency = freq;
            // Uses integer division by 1000, so 1500000 becomes "1500".
            String freqText = freq / 1000 + "";
            if (freqTexture == null) {
                return;
            }
            // The bitmap is cleared first because it still holds the previously drawn number.
            freqTexture.eraseColor(Color.TRANSPARENT);
            Canvas c = new Canvas(freqTexture);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            int canvasWidth = (int) LogHelper.dpToPx(54, context);
            float textSize = context.getResources().getDimension(R.dimen.font_size);
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(textSize * 0.6f);
            float w = textPaint.measureText(freqText);

            textPaint.setTextSize(textSize * 0.4f);
            String label = "MHz";
            float w2 = textPaint.measureText(label);

            // The baseline sits at 78% of 54 dp in integer arithmetic, giving 42 px at density
            // factor 1.
            float y = (canvasWidth * 78) / 100;
            textPaint.setTextSize(textSize * 0.6f);
            c.drawText(freqText, (canvasWidth - w) / 2.0f, y, textPaint);

            Rect textBounds = new Rect();
            textPaint.setTextSize(textSize * 0.4f);
            // The unit line sits below the number by the height of its first character, measured
            // at the smaller 0.4 size, plus 1 dp.
            textPaint.getTextBounds(freqText, 0, 1, textBounds);
            c.drawText(label, (canvasWidth - w2) / 2.0f, y + textBounds.height() + LogHelper.dpToPx(1, context),
                    textPaint);
            setMaterialProperty("", "M_FREQ_TEXTURE", freqTexture);
        }
    }

    @Override
    public synchronized void pushSample(float sample, boolean animate, boolean forceFresh) {
        super.pushSample(sample, animate, forceFresh);
        previousUsage = usage;
        usage = sample;
        if (animate) {
            animator.start(0.0f);
        } else {
            applyUsage(sample);
        }
    }

    /**
     * Writes the level and a point on a circle of radius scale. Sample 0 gives angle π and point
     * (0, 0.889); 0.25 gives (−0.889, 0); 0.5 gives (0, −0.889).
     */
    void applyUsage(float sample) {
        setMaterialProperty("", "M_USAGE", sample);
        double angle = 2 * Math.PI * sample + Math.PI;
        usageVector.x = scale * ((float) Math.sin(angle));
        usageVector.y = -scale * ((float) Math.cos(angle));
        setMaterialProperty("", "M_USAGE_XYZ", usageVector);
    }

    @Override
    public void buildDataTexture() {
        super.buildDataTexture();
        // Fixed layout values for the shader are set after the parent builds its data texture, and
        // the gauge starts at zero usage.
        setMaterialProperty("", "M_Y_PERCENT", 0.4f);
        setMaterialProperty("", "M_Y_MOVEUP", 0.22f);
        applyUsage(0.0f);
        setMaterialProperty("", "M_CIRCLE_HEIGHT", new Vector3((float) (1.0f / 27), 23.5f, 0.8f, false));
    }

    @Override
    public void updateAnimation(GL10 gl, long frameTime) {
        animator.update(gl, frameTime);
    }
}
