package com.mediatek.ngin3d;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs for a duration in milliseconds on the engine {@link Clock}, which advances it once per
 * frame. Frames are milliseconds: the frame is the time since the delay ran out, held at the
 * duration, and the frame count is the duration. A length longer than the duration keeps the
 * timeline running at its last frame until the length has passed.
 */
public class Timeline implements Cloneable {
    private int duration;
    private int length;
    private int delay;
    private int position;
    /**
     * Clock time of position 0; Long.MIN_VALUE until the next frame sets it.
     */
    private long startTime = Long.MIN_VALUE;
    private boolean started;
    private boolean paused;
    private List listeners = new CopyOnWriteArrayList();

    public Timeline(int duration) {
        this.duration = duration;
    }

    public void addListener(TimelineListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TimelineListener listener) {
        listeners.remove(listener);
    }

    public int getFrame() {
        return Math.min(Math.max(position - delay, 0), duration);
    }

    public int getCurrentFrame() {
        return getFrame();
    }

    public int getFrameCount() {
        return duration;
    }

    public float getFraction() {
        return duration == 0 ? 1.0f : (float) getFrame() / duration;
    }

    public float getProgress() {
        return getFraction();
    }

    /**
     * Moves to the given fraction of the duration and reports the frame to the listeners.
     */
    public void setProgress(float progress) {
        position = delay + Math.round(progress * duration);
        startTime = Long.MIN_VALUE;
        fireUpdate();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return started && !paused;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setLength(int length) {
        this.length = length;
    }

    int getSpan() {
        return Math.max(duration, length);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Runs from the current position, or from the beginning once completed. The time counts from
     * the next frame.
     */
    public void start() {
        if (isRunning()) {
            return;
        }
        if (position >= delay + getSpan()) {
            position = 0;
        }
        started = true;
        paused = false;
        startTime = Long.MIN_VALUE;
        Clock.getInstance().add(this);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((TimelineListener) iter.next()).onStart(this);
        }
        Animation.tick();
    }

    public void pause() {
        if (!isRunning()) {
            return;
        }
        paused = true;
        Clock.getInstance().remove(this);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((TimelineListener) iter.next()).onPause(this);
        }
    }

    public void resume() {
        if (!started || !paused) {
            return;
        }
        paused = false;
        startTime = Long.MIN_VALUE;
        Clock.getInstance().add(this);
        Animation.tick();
    }

    /**
     * Rewinds to the beginning.
     */
    public void reset() {
        position = 0;
        startTime = Long.MIN_VALUE;
    }

    /**
     * The copy keeps the duration, length and delay; it is not started and has no listeners.
     */
    public Timeline copy() {
        try {
            Timeline timeline = (Timeline) super.clone();
            timeline.listeners = new CopyOnWriteArrayList();
            timeline.started = false;
            timeline.paused = false;
            timeline.reset();
            return timeline;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called by the clock each frame while running. Completion stops the timeline; otherwise the
     * next frame is requested.
     */
    void update() {
        if (!isRunning()) {
            return;
        }
        long now = Clock.now();
        if (startTime == Long.MIN_VALUE) {
            startTime = now - position;
        }
        int end = delay + getSpan();
        position = (int) Math.min(now - startTime, end);
        if (position >= delay) {
            fireUpdate();
        }
        if (position < end) {
            Animation.tick();
            return;
        }
        started = false;
        Clock.getInstance().remove(this);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((TimelineListener) iter.next()).onCompleted(this);
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((TimelineListener) iter.next()).onEnd(this);
        }
    }

    private void fireUpdate() {
        int frame = getFrame();
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((TimelineListener) iter.next()).onUpdate(this, frame);
        }
    }
}
