/*
 * Sets renderer values by string name, as one float or as four floats.
 */
package com.mediatek.ngin3d;

public interface RendererApi {
    void setFloat(String name, float value);

    void setProperty(String name, float x, float y, float z, float w);
}
