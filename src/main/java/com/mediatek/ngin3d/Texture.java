package com.mediatek.ngin3d;

public interface Texture {
    int getWidth();

    int getHeight();

    void setFilterMode(int filter);

    void setWrapMode(int filter);
}
