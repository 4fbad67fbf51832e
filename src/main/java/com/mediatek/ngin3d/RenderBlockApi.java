package com.mediatek.ngin3d;

public interface RenderBlockApi extends RenderBlockBaseApi {
    void setCamera(CameraApi camera);

    void setViewport(float x, float y, float width, float height);

    void setClearColor(float red, float green, float blue, float alpha);

    void setVertexSource(Attribute flags, Attribute state);

    void setEnabled(boolean enabled);

    void setOutputEnabled(boolean enabled);

    void setRenderTarget(RenderTargetApi target);
}
