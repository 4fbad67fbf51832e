package com.mediatek.ngin3d;

/**
 * Holds the material and the output texture of a blur pass.
 */
final class BlurTargets {
    /**
     * The appearance receives the shader inputs, and the texture is sampled by the following pass.
     */
    public final AppearanceApi target;
    public final Texture texture;
    final DepthOfFieldEffect owner;

    public BlurTargets(DepthOfFieldEffect owner, AppearanceApi target, Texture texture) {
        this.owner = owner;
        this.target = target;
        this.texture = texture;
    }
}
