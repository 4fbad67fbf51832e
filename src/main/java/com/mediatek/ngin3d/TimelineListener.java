package com.mediatek.ngin3d;

/**
 * Receives the events of a {@link Timeline}. Frames are milliseconds since the timeline's delay
 * ran out.
 */
public interface TimelineListener {
    void onStart(Timeline timeline);
    void onUpdate(Timeline timeline, int frame);
    void onMarker(Timeline timeline, int frame, String marker, int value);
    void onPause(Timeline timeline);
    void onCompleted(Timeline timeline);
    void onEnd(Timeline timeline);
}
