/*
 * A render block that also takes a camera, viewport, clear colour, clear switches, render flags
 * and a render target.
 */
package com.mediatek.ngin3d;

public interface RenderBlockApi extends RenderBlockBaseApi {
    void setCamera(CameraApi camera);

    void setViewport(float x, float y, float width, float height);

    void setClearColor(float red, float green, float blue, float alpha);

    void setRenderFlags(Attribute flags, Attribute state);

    void setColourClear(boolean enabled);

    void setDepthClear(boolean enabled);

    void setRenderTarget(RenderTargetApi target);
}
