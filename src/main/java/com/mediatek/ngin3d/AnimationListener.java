/*
 * Empty default callbacks for animation events; a subclass overrides only the events it handles
 * and inherits no-ops for the rest.
 */
package com.mediatek.ngin3d;

public class AnimationListener {
    public void onStarted(AnimationBase animation) {
    }

    public void onFrame(AnimationBase animation, int frameNumber) {
    }

    public void onCompleted(AnimationBase animation) {
    }

    public void onMarker(AnimationBase animation, int frameNumber, String marker) {
    }
    
    public void onPaused(AnimationBase animation) {
    }
}
