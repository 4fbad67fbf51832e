/*
 * Forwards one Timeline's events to every InterpolatorListener registered on its Interpolator.
 * Start becomes onStart, each frame update becomes onUpdate with the eased value, completion
 * becomes onRepeat with the timeline's current frame, and pause becomes onPause, while end and
 * marker events are ignored.
 */
package com.mediatek.ngin3d;

import java.util.Iterator;

class InterpolatorTimelineListener implements TimelineListener {
    final Interpolator interpolator;
    
    InterpolatorTimelineListener(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void onStart(Timeline timeline) {
        for (Iterator iter = interpolator.listeners.iterator(); iter.hasNext();) {
            InterpolatorListener listener = (InterpolatorListener) iter.next();
            listener.onStart();
        }
    }

    @Override
    public void onUpdate(Timeline timeline, int frameNumber) {
        // Computed once per frame before the loop, so every listener sees the same eased value.
        float value = interpolator.getEasedValue();
        for (Iterator iter = interpolator.listeners.iterator(); iter.hasNext();) {
            InterpolatorListener listener = (InterpolatorListener) iter.next();
            listener.onUpdate(value);
        }
    }

    @Override
    public void onCompleted(Timeline timeline) {
        for (Iterator iter = interpolator.listeners.iterator(); iter.hasNext();) {
            InterpolatorListener listener = (InterpolatorListener) iter.next();
            // Completion is reported as onRepeat, carrying the frame the timeline stands at.
            listener.onRepeat(timeline.getCurrentFrame());
        }
    }

    @Override
    public void onEnd(Timeline timeline) {
    }

    @Override
    public void onPause(Timeline timeline) {
        for (Iterator iter = interpolator.listeners.iterator(); iter.hasNext();) {
            InterpolatorListener listener = (InterpolatorListener) iter.next();
            listener.onPause();
        }
    }

    @Override
    public void onMarker(Timeline timeline, int frameNumber, String marker, int value) {
    }
}
