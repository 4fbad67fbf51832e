package com.mediatek.ngin3d;

/**
 * The renderer engine: the factory of every native object the presentation layer uses.
 */
public interface AttributeSource {
    byte[] readPixels(int x, int y, int width, int height);

    VersionApi getVersion();

    String getBuildInfo();

    RenderContextApi createRenderContext();

    AssetPoolApi createAssetPool();

    Attribute createFlagMask(int index, boolean defaultValue);

    Node createNode();

    CameraApi createCamera();

    RendererApi createRenderer(RenderContextApi context, AssetPoolApi pool);

    RendererApi createMotionBlurRenderer(RenderContextApi context, AssetPoolApi pool);

    RenderBlockApi createRenderBlock(RendererApi renderer, Node scene, CameraApi camera);

    RenderBlockGroupApi createRenderBlockGroup();

    RenderTargetApi createRenderTarget(Texture colour, Texture depth, boolean arg2, boolean arg3);

    RayApi createRay();

    PlaneApi createPlane();

    SquareApi createSquare();

    SphereApi createSphere();

    VersionApi createVersion(int major, int minor, int patch);

    int getLightZOrder();

    /**
     * A 1x1 texture for planes that have no image.
     */
    Texture getBlankTexture();
}
