/*
 * Keeps a 60-slot ring buffer of samples and encodes it into a 60x2 data bitmap that the
 * "history.mat" material reads as M_DATAINFO_TEXTURE. It also paints a rounded background with an
 * optional label into the bitmap used as the image. create runs the steps in the order they need:
 * color, background, image, material, then data texture. buildDataTexture must run before
 * refreshDataTexture, restoreSamples or pushSample with forceFresh, since those draw into
 * dataBitmap. When McoLayout.freqEnabled is set, a copy of the background carries the current
 * frequency text as M_FREQ_TEXTURE; otherwise a transparent 2x2 bitmap is bound instead.
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.mediatek.multicoreobserver.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class is used to display a history graph of samples and the current cpu frequency.
 */

public class CpuFreqHistoryImage extends Image {
    /**
     * Values are scaled by 0xff into a colour channel, so samples are expected to lie between 0
     * and 1.
     */
    protected float[] samples = new float[60];
    /**
     * Next slot to overwrite; once the buffer has filled, this is also the oldest sample.
     */
    protected int sampleIndex = 0;
    protected int textColor = Color.WHITE;
    protected String label = null;
    /**
     * Starts at -1 so that the first setFrequency(0) from drawBackground passes the change check
     * and draws.
     */
    protected int lastFrequency = -1;
    protected Paint textPaint = new Paint();

    protected Context context;
    protected Bitmap freqTexture;
    protected Bitmap dataBitmap;
    protected Bitmap bitmap;
    /**
     * Factory to create CpuFreqHistoryImage
     * @param context context used for resources and unit conversion
     * @param bitmap background bitmap of the history graph
     * @param r red component of the graph color
     * @param g green component of the graph color
     * @param b blue component of the graph color
     */
    public static CpuFreqHistoryImage create(Context context, Bitmap bitmap, int r, int g, int b) {
        // setColor is called with noRedraw true because the bitmap field is only assigned later,
        // by drawBackground.
        CpuFreqHistoryImage pI = new CpuFreqHistoryImage(context);
        pI.setColor(r, g, b, true);
        pI.drawBackground(bitmap);
        pI.setImageFromBitmap(bitmap);
        pI.setMaterial("history.mat");
        pI.buildDataTexture();
        return pI;
    }

    protected CpuFreqHistoryImage(Context context) {
        super(false);
        this.context = context;

        // With frequency display off, the material still gets a bound texture, but it is fully
        // transparent.
        if (!McoLayout.freqEnabled) {
            // set freqTexture with 2x2 size
            freqTexture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            freqTexture.eraseColor(Color.TRANSPARENT);
            setMaterialProperty("", "M_FREQ_TEXTURE", freqTexture);
        }
    }

    @Override
    public void unrealize() {
        // The bitmap handed to create is recycled here too, so the caller must not keep using it
        // after unrealize.
        if (dataBitmap != null) {
            dataBitmap.recycle();
        }
        if (freqTexture != null) {
            freqTexture.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.unrealize();
    }

    public void drawBackground(Bitmap bitmap) {
        this.bitmap = bitmap;
        Canvas canvas = new Canvas(bitmap);

        // Clears no flags and turns on antialiasing and bitmap filtering for every draw on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Converted from dp to pixels; padding plus radius gives the label's text baseline.
        int paddding = (int) LogHelper.dpToPx(4.0f, context);
        int radius = (int) LogHelper.dpToPx(7.0f, context);
        Paint backGroundPaint = new Paint();
        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setColor(CpuGraphView.backgroundColor);
        // Draw rounded corner at top-left.
        canvas.drawArc(new RectF(0, 0, 2 * radius, 2 * radius), 180, 90, true, backGroundPaint);
        // Draw rounded corner at top-right.
        canvas.drawArc(new RectF(width-2*radius, 0, width, 2 * radius), 270, 90, true, backGroundPaint);
        // Draw color in top area.
        canvas.drawRect(radius, 0, width-radius, radius, backGroundPaint);
        // Draw color in center.
        canvas.drawRect(0, radius, width, height, backGroundPaint);

        if (null != label) {
            float fontSize = context.getResources().getDimension(R.dimen.font_size);
            backGroundPaint.setColor(textColor);
            backGroundPaint.setTextSize(fontSize * 2 / 3);
            backGroundPaint.setFakeBoldText(true);
            // Draw label on top-left.
            canvas.drawText(label, radius,
                    paddding + radius, backGroundPaint);
        }

        // The background is copied only once, while freqTexture is still null, and setFrequency(0)
        // then draws "0 MHz" because lastFrequency starts at -1.
        if (McoLayout.freqEnabled && freqTexture == null) {
            freqTexture = Bitmap.createBitmap(bitmap);
            setFrequency(0);
        }
    }

    public void buildDataTexture() {
        // Create bitmap, we use one pixel per sample to save history sample data, green channel: sample value, blue channel: sample index.
        dataBitmap = Bitmap.createBitmap(samples.length, 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dataBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        // Write data bitmap.
        for (int i = 0; i < samples.length; i++) {
            // Green holds the scaled sample and blue holds the slot index; for example, 0.5 at
            // slot 7 gives green 127 and blue 7. Only row 0 is written.
            grayPaint.setColor(Color.argb(0xff, 0xff, (int)(samples[i] * 0xff), i));
            canvas.drawPoint(i, 0, grayPaint);
        }

        // Set default uniforms.
        float k = 0.619f;

        // Set dataInfo.yPercent
        setMaterialProperty("", "M_Y_PERCENT", k);

        // Set dataInfo.offset
        setMaterialProperty("", "M_DATAINFO_OFFSET", 0.0f);

        // Assign texture.
        setMaterialProperty("", "M_DATAINFO_TEXTURE", dataBitmap);
        // After create, textColor is still white only if r, g and b were each 255 or more; in that
        // case the graph colour is forced to black.
        if (textColor == Color.WHITE) {
            setMaterialProperty("", "M_COLOR", new Vector3(0, 0, 0));
        }
    }

    public void setColor(int r, int g, int b, boolean noRedraw) {
        // Only the upper bound is clamped; negative values pass through to Color.argb unchanged.
        r = r > 255 ? 255 : r;
        g = g > 255 ? 255 : g;
        b = b > 255 ? 255 : b;
        this.textColor = Color.argb(0xff, r, g, b);
        setMaterialProperty("", "M_COLOR", new Vector3(r/255.0f, g/255.0f, b/255.0f));
        // Redrawing needs bitmap to be set already, so it only works after drawBackground has run.
        if (!noRedraw) {
            bitmap.eraseColor(Color.TRANSPARENT);
            drawBackground(bitmap);
            setImageFromBitmap(bitmap);
        }
    }

    /**
     * Redraws the whole background so the new label replaces the old one; needs bitmap to be set
     * already.
     */
    public void setLabel(String label) {
        this.label = label;
        bitmap.eraseColor(Color.TRANSPARENT);
        drawBackground(bitmap);
        setImageFromBitmap(bitmap);
    }

    public void setFrequency(int newFrequency) {
        // An unchanged frequency skips the redraw and the texture upload.
        if (McoLayout.freqEnabled && lastFrequency != newFrequency) {
            lastFrequency = newFrequency;

            // Build string.
            int freq = newFrequency / 1000; // transform KHz to MHz
            String freqText = String.valueOf(freq) + " MHz";
            if (freqTexture != null) {
                freqTexture.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(freqTexture);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                // The text starts at the horizontal middle of the background width, because the
                // paint's alignment is left at its default.
                int width = bitmap.getWidth();

                float fontSize = context.getResources().getDimension(R.dimen.font_size);

                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.WHITE);
                textPaint.setFakeBoldText(true);

                int paddding = (int) LogHelper.dpToPx(4.0f, context);
                int radius = (int) LogHelper.dpToPx(7.0f, context);
                float ratio = 0.4f;
                textPaint.setTextSize(fontSize * ratio);
                // Draw frequency on top-middle
                canvas.drawText(freqText, width/2,
                        paddding + radius, textPaint);

                setMaterialProperty("", "M_FREQ_TEXTURE", freqTexture);
            }
        }
    }

    public synchronized void pushSample(float sample, boolean animate, boolean forceFresh) {
        // Writes wrap around: after slot 59 is written, sampleIndex returns to 0.
        samples[sampleIndex] = sample;

        sampleIndex++;
        if (sampleIndex >= samples.length) {
            sampleIndex = 0;
        }

        // Without forceFresh the new sample reaches the texture only on a later refresh.
        if (forceFresh) {
            refreshDataTexture();
        }
    }

    public synchronized void refreshDataTexture() {
        // Update bitmap
        Canvas canvas = new Canvas(dataBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint grayPaint = new Paint();
        grayPaint.setAntiAlias(true);

        // Update sample data, oldest sample first
        int i = 0;
        int t = 0;
        for (i = sampleIndex; i < samples.length; i++) {
            grayPaint.setColor(Color.argb(0xff, 0xff, (int)(samples[i] * 0xff), i));
            canvas.drawPoint(t, 0, grayPaint);
            t++;
        }
        for (i = 0; i < sampleIndex; i++) {
            grayPaint.setColor(Color.argb(0xff, 0xff, (int)(samples[i] * 0xff), i));
            canvas.drawPoint(t, 0, grayPaint);
            t++;
        }

        // Assign texture.
        setMaterialProperty("", "M_DATAINFO_TEXTURE", dataBitmap);
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter the live buffer.
     */
    public synchronized float[] getSamples() {
        return samples;
    }

    public synchronized int getSampleIndex() {
        return sampleIndex;
    }

    /**
     * Keeps the given array by reference. Its length should match the 60-pixel data bitmap, and
     * sampleIndex should lie between 0 and that length.
     */
    public synchronized void restoreSamples(int sampleIndex, float[] samples) {
        this.samples = samples;
        this.sampleIndex = sampleIndex;
        refreshDataTexture();
    }

    /**
     * Left empty; no work is done per frame.
     */
    public void updateAnimation(GL10 gl, long frameTime) {
    }
}
