package com.mediatek.ngin3d;

import android.graphics.Bitmap;

/**
 * A sprite showing an image.
 */
public class Image extends Sprite {
    /**
     * An ImageSource; a new one per set, so setting the same re-drawn Bitmap again uploads it
     * again.
     */
    public static final Property PROP_IMAGE = new Property("image", null);

    protected Image(boolean yUp) {
        super(yUp);
    }

    public static Image createFromBitmap(Bitmap bitmap) {
        return createFromBitmap(bitmap, false);
    }

    /**
     * @param yUp whether the Y axis points up
     */
    public static Image createFromBitmap(Bitmap bitmap, boolean yUp) {
        Image image = new Image(yUp);
        image.setImageFromBitmap(bitmap);
        return image;
    }

    /**
     * The image is shown at the bitmap's pixel size.
     */
    public void setImageFromBitmap(Bitmap bitmap) {
        setValueInTransaction(PROP_IMAGE, new ImageSource(2, bitmap));
    }

    @Override
    protected boolean applyValue(Property property, Object value) {
        if (super.applyValue(property, value)) {
            return true;
        } else if (property.isSameAs(PROP_IMAGE)) {
            getPresentation().setImage((ImageSource) value);
            return true;
        }
        return false;
    }
}
