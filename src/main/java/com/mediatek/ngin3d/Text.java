package com.mediatek.ngin3d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sprite showing a string, drawn with a Canvas into its texture.
 */
public class Text extends Sprite {
    static final Property PROP_TEXT = new Property("text", "");

    static final Property PROP_TEXT_SIZE = new Property("text_size", 20f);

    static final Property PROP_TYPEFACE = new Property("typeface", null);

    static final Property PROP_ALIGNMENT = new Property("alignment", Layout.Alignment.ALIGN_NORMAL);

    static final Property PROP_TEXT_COLOR = new Property("text_color", Color2.WHITE);

    /**
     * Set when a text property was applied; the text is then drawn once, after the whole pass.
     */
    private boolean mRedraw;

    public Text(String text) {
        this(text, false);
    }

    /**
     * @param yUp whether the Y axis points up
     */
    public Text(String text, boolean yUp) {
        super(yUp);
        setText(text);
    }

    public void setText(String text) {
        setValueInTransaction(PROP_TEXT, text);
    }

    /**
     * @param size the text size in pixels
     */
    public void setTextSize(float size) {
        setValueInTransaction(PROP_TEXT_SIZE, size);
    }

    public void setTypeface(Typeface typeface) {
        setValueInTransaction(PROP_TYPEFACE, typeface);
    }

    public void setAlignment(Layout.Alignment alignment) {
        setValueInTransaction(PROP_ALIGNMENT, alignment);
    }

    public void setColor(Color2 color) {
        setValueInTransaction(PROP_TEXT_COLOR, color);
    }

    @Override
    protected PresentationView createPresentation(ViewContext viewContext) {
        return viewContext.createCanvas(mIsYUp);
    }

    @Override
    protected boolean applyValue(Property property, Object value) {
        if (super.applyValue(property, value)) {
            return true;
        } else if (property.isSameAs(PROP_TEXT) || property.isSameAs(PROP_TEXT_SIZE)
                || property.isSameAs(PROP_TYPEFACE) || property.isSameAs(PROP_ALIGNMENT)
                || property.isSameAs(PROP_TEXT_COLOR)) {
            mRedraw = true;
            return true;
        }
        return false;
    }

    @Override
    protected void applyBatchValues() {
        if (mRedraw) {
            mRedraw = false;
            drawText();
        }
    }

    /**
     * Draws the string on a bitmap of its own size, at least 1x1 so that "" can be drawn too.
     */
    private void drawText() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((Float) getValue(PROP_TEXT_SIZE));
        paint.setTypeface((Typeface) getValue(PROP_TYPEFACE));
        paint.setColor(((Color2) getValue(PROP_TEXT_COLOR)).toArgb());
        String text = (String) getValue(PROP_TEXT);
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        StaticLayout layout = new StaticLayout(text, paint, width,
                (Layout.Alignment) getValue(PROP_ALIGNMENT), 1.0f, 0.0f, false);

        CanvasTarget target = (CanvasTarget) getPresentation();
        Canvas canvas = target.lockCanvas(width, Math.max(1, layout.getHeight()), Color.TRANSPARENT);
        layout.draw(canvas);
        target.unlockCanvas();
    }
}
