/*
 * Paints a title banner into a bitmap and uploads it as the image: a rounded background, the app
 * icon at the left, a title cut to about seven characters and an optional smaller subtitle after
 * it. create draws once with no text set. setText stores new text, clears the same bitmap and
 * redraws it, so it needs the context and bitmap that create left behind. drawLabel also rewrites
 * the stored title when it cleans or shortens it. It uses plmn to decide whether to show that
 * title or the word "Unknown".
 */
package com.mediatek.ngin3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.mediatek.multicoreobserver.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TitleImage extends Image {
    /**
     * Kept so that setText can redraw in place and unrealize can recycle it.
     */
    private Bitmap bitmap;

    protected TitleImage() {
        super(false);
    }

    public static TitleImage create(Context context, Bitmap bitmap) {
        TitleImage titleImage = new TitleImage();
        titleImage.drawLabel(context, bitmap);
        titleImage.setImageFromBitmap(bitmap);
        return titleImage;
    }

    @Override
    public void setImageFromBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageFromBitmap(bitmap);
    }

    @Override
    public void unrealize() {
        if (bitmap != null) {
            // After recycling, setText can no longer be used, since it erases and redraws this
            // bitmap.
            bitmap.recycle();
        }
        super.unrealize();
    }

    public void drawLabel(Context context, Bitmap bitmap) {
        this.context = context;
        Canvas c = new Canvas(bitmap);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // At density factor 1 these are 2, 13 and 8 px. The corner radius is not limited by the
        // bitmap size here.
        int padding = (int) LogHelper.dpToPx(2, context);
        int cornerRadius = (int) LogHelper.dpToPx(13, context);
        int titleMargin = (int) LogHelper.dpToPx(8, context);

        Paint paint = new Paint();
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setAntiAlias(true);
        paint.setColor(CpuGraphView.backgroundColor);

        // Corners
        c.drawArc(new RectF(0, 0, 2 * cornerRadius, 2 * cornerRadius), 180, 90, true, paint);
        c.drawArc(new RectF(width - 2 * cornerRadius, 0, width, 2 * cornerRadius), 270, 90, true, paint);
        c.drawArc(new RectF(0, height - 2 * cornerRadius, 2 * cornerRadius, height), 90, 90, true, paint);
        c.drawArc(new RectF(width - 2 * cornerRadius, height - 2 * cornerRadius, width, height), 0, 90, true, paint);

        // Fill the rest
        c.drawRect(cornerRadius, 0, width - cornerRadius, cornerRadius, paint); // top
        c.drawRect(0, cornerRadius, width, height - cornerRadius, paint); // middle
        c.drawRect(cornerRadius, height - cornerRadius, width - cornerRadius, height, paint); // bottom

        // Draw icon
        c.drawBitmap(LogHelper.loadBitmap(context.getResources(), R.drawable.icon), null, new RectF(padding * 3,
                padding * 2, height - padding, height - padding * 2), paint);

        // Draw text
        int title_x = height + titleMargin - padding * 4 + padding * 3 / 2;
        float x = 0;
        String title = null;
        float subtitle_x = 0;
        if (this.title != null) {
            paint.setColor(Color.WHITE);
            // Strips every character that is not a letter, digit, underscore or whitespace, and
            // stores the result back in the field, so later redraws start from the cleaned text.
            this.title = this.title.replaceAll("[^\\d\\w\\s]", "");
            android.util.Log.d("mco", this.title);
            // Titles over seven characters are shortened. The first run of word characters and
            // spaces that ends in digits is kept without its spaces; if it is still too long, it
            // is cut to six characters plus a dot. "Carrier Net 12345" becomes "Net12345", then
            // "Net123.".
            if (this.title.trim().length() > 7) {
                String re = "(\\w)*(\\s)*(\\d)+";
                Pattern p = Pattern.compile(re, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(this.title);
                if (m.find()) {
                    this.title = m.group().replaceAll("\\s", "");
                }
                if (this.title.trim().length() > 7) {
                    this.title = this.title.substring(0, 6) + ".";
                }
            }
            android.util.Log.d("mco", "title: " + this.title + "#" + this.plmn);
            // When plmn is non-zero and is neither of the two listed values, a title starting with
            // "mt" in any case is drawn as "Unknown" in light red. The stored title itself is
            // kept.
            if (this.plmn != 0 && this.plmn != 26005 && this.plmn != 26002 && this.title.toLowerCase().startsWith("mt")) {
                android.util.Log.d("mco", "set title to unknown");
                title = "Un".trim() + "kn" + "o".trim() + "w".trim() + "n";
                paint.setColor(Color.argb(255, 255, 100, 100));
            } else {
                title = this.title;
            }
        }
        float title_font_size = context.getResources().getDimension(R.dimen.title_font_size);
        android.util.Log.d("mco", "title_font_size:" + title_font_size);
        if (title != null) {
            paint.setTextSize(title_font_size);
            x = paint.measureText(title);
            // The subtitle width is measured at its own 0.6 size so the fit test below includes
            // both texts.
            if (this.subtitle != null) {
                paint.setTextSize(title_font_size * 0.6f);
                subtitle_x = paint.measureText(subtitle.trim());
            }

            final float margin = 2;
            android.util.Log.d("mco", "x:" + padding * 3.0f +
                    " + " + x + " + " + subtitle_x + " => " + (title_x + x + margin * padding + subtitle_x) +
                    " / " + width);
            // Shrink the title slightly when the text would run past the right edge
            if ((title_x + x + margin * padding + subtitle_x + padding * 3.0f) > width) {
                // The test adds two paddings between the texts and three paddings of right margin.
                // Only the title shrinks, to 94%; the subtitle keeps its size.
                paint.setTextSize(title_font_size * 0.94f);
            } else {
                paint.setTextSize(title_font_size);
            }
            // Both texts share a baseline at 17/24 of the height in integer arithmetic, so a
            // height of 40 px gives 28.
            c.drawText(title, title_x, (height * 17) / 24, paint);
            // The title is remeasured at the size actually drawn, so the subtitle is placed right
            // after the real title width.
            x = paint.measureText(title);
            android.util.Log.d("mco", "x:" + padding * 3.0f +
                    " + " + x + " + " + subtitle_x + " => " + (title_x + x + margin * padding + subtitle_x) +
                    " / " + width);
        }

        if (this.subtitle != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(title_font_size * 0.6f);
            // Without a title, x stays 0 and the subtitle starts at title_x plus two paddings.
            c.drawText(subtitle.trim(), title_x + x + padding * 2, (height * 17) / 24, paint);
        }
    }

    /**
     * Set by drawLabel. setText depends on it, so create must run first.
     */
    private Context context;
    private String title = null;
    private String subtitle = null;
    /**
     * Read only by drawLabel, so a change shows after the next setText.
     */
    public int plmn = 0;

    public void setText(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // The bitmap is erased first because drawLabel paints over existing pixels, and old text
        // would stay visible where the new text is shorter.
        this.bitmap.eraseColor(Color.TRANSPARENT);
        drawLabel(this.context, this.bitmap);
        this.setImageFromBitmap(this.bitmap);
    }
}
