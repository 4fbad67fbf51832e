package com.mediatek.ngin3d;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's frame clock, in milliseconds. The engine resets it at the start of each frame: the
 * time is latched, so everything in the frame reads the same {@link #now()}, and the running
 * timelines are brought up to it. Time spent paused is left out.
 */
public class Clock {
    private static final Clock instance = new Clock();

    private final List timelines = new CopyOnWriteArrayList();
    private long time;
    private long pausedAt = -1;
    private long pausedTime;

    public static Clock getInstance() {
        return instance;
    }

    /**
     * The time latched by the last reset.
     */
    public static long now() {
        return instance.time;
    }

    public void reset() {
        synchronized (this) {
            if (pausedAt < 0) {
                time = SystemClock.uptimeMillis() - pausedTime;
            }
        }
        for (Object o : timelines) {
            ((Timeline) o).update();
        }
    }

    public synchronized void pause() {
        if (pausedAt < 0) {
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public synchronized void resume() {
        if (pausedAt >= 0) {
            pausedTime += SystemClock.uptimeMillis() - pausedAt;
            pausedAt = -1;
        }
    }

    void add(Timeline timeline) {
        if (!timelines.contains(timeline)) {
            timelines.add(timeline);
        }
    }

    void remove(Timeline timeline) {
        timelines.remove(timeline);
    }
}
