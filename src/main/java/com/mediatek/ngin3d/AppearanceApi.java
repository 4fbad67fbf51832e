package com.mediatek.ngin3d;

/**
 * The material state of a solid: shader, blending and named properties.
 */
public interface AppearanceApi {
    /**
     * False when the property is not set.
     */
    boolean getBooleanProperty(String name);

    void setScissorEnabled(boolean enabled);

    /**
     * In OpenGL window coordinates, origin at the bottom left.
     */
    void setScissor(int x, int y, int width, int height);

    void setFloat(String name, float value);

    void setFloat2(String name, float x, float y);

    void setProperty(String name, float x, float y, float z);

    void setProperty(String name, boolean value);

    void setProperty(String name, int value);

    void setTexture(String name, Texture texture);

    void setVector4(String name, float x, float y, float z, float w);

    float getFloat(String name);

    boolean hasProperty(String name);

    boolean isOpaque();

    void setShaderProgram(ShaderProgramApi program);

    void setBlendFactors(int factor0, int factor1, int factor2, int factor3);

    void setDepthWriteEnabled(boolean enabled);

    void setBlendMode(int mode);
}
