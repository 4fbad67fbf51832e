package com.mediatek.ngin3d;

/**
 * This interface is for the target which is used to show the presentation.
 *
 */
public interface PresentationView extends Actor2 {
    public void setImage(ImageSource image);
    public Texture getTexture();
    /**
     * PlanePresentation uses this size only for UV scaling and ignores zero; setImageSizeValue
     * sets the drawn size.
     */
    public void setSize(int width, int height);
    public Size getSize();
    public void setCrop(Rect2 crop);
    public void setAspectLocked(boolean locked);
    public void setNamedTexture(String name, Texture texture);
    public void setMipmap(boolean mipmap);
    public void setBlend(boolean blend);
    public void setFilterQuality(int filterQuality);
    public void setImageSizeValue(Size sizeValue);
}
