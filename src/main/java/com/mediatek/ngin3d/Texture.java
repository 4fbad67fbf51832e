/*
 * Reports a texture's width and height and sets its minification and magnification filters.
 */
package com.mediatek.ngin3d;

public interface Texture {
    int getWidth();

    int getHeight();

    void setMinFilter(int filter);

    void setMagFilter(int filter);
}
