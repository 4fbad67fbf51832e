/*
 * Receives an Interpolator's start, per-frame eased value, completion frame and pause.
 */
package com.mediatek.ngin3d;

public interface InterpolatorListener {
    void onStart();
    void onUpdate(float value);
    void onRepeat(int frameCount);
    void onPause();
}
