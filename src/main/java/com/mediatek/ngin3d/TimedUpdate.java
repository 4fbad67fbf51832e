package com.mediatek.ngin3d;

/**
 * Something the presentation engine advances once per frame before drawing.
 */
public interface TimedUpdate {
    void advance(float seconds);
    boolean hasDuration();
    boolean isDone();
    void setRunning(boolean running);
}
