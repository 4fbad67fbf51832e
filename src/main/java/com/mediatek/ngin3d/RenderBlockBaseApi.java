/*
 * Renders a block, advances it by a time in seconds and sets its stereo parameters.
 */
package com.mediatek.ngin3d;

public interface RenderBlockBaseApi {
    void render();

    void update(float timeSeconds);

    void setStereo(float focalDistance, float eyeSeparation);
}
