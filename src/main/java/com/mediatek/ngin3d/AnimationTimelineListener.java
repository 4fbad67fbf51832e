/*
 * Each timeline callback is passed on to every AnimationListener in the animation's listeners,
 * with the animation in place of the timeline as the source. The start and completion callbacks
 * first change visibility and only then tell the listeners, so those listeners run after the
 * change has been made. Pause and update events touch no visibility.
 */
package com.mediatek.ngin3d;

import java.util.Iterator;

/**
 * Forwards timeline events to the animation's listeners, and applies the animation's visibility
 * rules on start and completion.
 */
class AnimationTimelineListener implements TimelineListener {
    final TimedAnimation animation;

    AnimationTimelineListener(TimedAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onStart(Timeline timeline) {
        // Runs before any onStarted listener is told that the animation has started.
        animation.applyVisibility();
        for (Iterator iter = animation.listeners.iterator(); iter.hasNext();) {
            ((AnimationListener) iter.next()).onStarted(animation);
        }
    }

    @Override
    public void onUpdate(Timeline timeline, int frameNumber) {
        for (Iterator iter = animation.listeners.iterator(); iter.hasNext();) {
            ((AnimationListener) iter.next()).onFrame(animation, frameNumber);
        }
    }

    /**
     * The marker's int value is dropped; listeners get only the frame number and the marker name.
     */
    @Override
    public void onMarker(Timeline timeline, int frameNumber, String marker, int value) {
        for (Iterator iter = animation.listeners.iterator(); iter.hasNext();) {
            ((AnimationListener) iter.next()).onMarker(animation, frameNumber, marker);
        }
    }

    @Override
    public void onPause(Timeline timeline) {
        for (Iterator iter = animation.listeners.iterator(); iter.hasNext();) {
            ((AnimationListener) iter.next()).onPaused(animation);
        }
    }

    @Override
    public void onCompleted(Timeline timeline) {
        // Visibility is put back before onCompleted listeners run.
        animation.restoreVisibility();
        for (Iterator iter = animation.listeners.iterator(); iter.hasNext();) {
            ((AnimationListener) iter.next()).onCompleted(animation);
        }
    }

    /**
     * Nothing is forwarded here; listeners learn that the animation has finished through
     * onCompleted.
     */
    @Override
    public void onEnd(Timeline timeline) {
    }
}
