package com.mediatek.ngin3d;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * The renderer's store of textures, shader programs and materials.
 */
public interface AssetPoolApi {
    void addSource(Resources resources);

    void addSource(AssetManager assets);

    void registerSource(String path);

    void setCacheSource(String path);

    void flush();

    void release();

    ShaderProgramApi getShaderProgram(String name);

    Texture getTexture2D(String name);

    Texture createTexture(int width, int height, int format, int type, byte[] pixels);

    Texture createTexture2D(int width, int height, int format, int type, Bitmap bitmap);

    void applyMaterialFile(AppearanceApi appearance, String name);

    MaterialNode createSquare();

    MaterialNode createSphere(int segments, int wedges);

    /**
     * A 1x1 texture shown until an image is loaded.
     */
    Texture getPlaceholderTexture();
}
