/*
 * Turns per-frame timestamps into a progress value that runs up to 1. The start method arms it
 * with an initial offset. While it is running, each update call takes its first frameTime as the
 * time origin and reports the elapsed time divided by duration, plus that offset, capped at 1. On
 * reaching 1 it tells the completion listener and stops.
 */
package com.mediatek.ngin3d;

import javax.microedition.khronos.opengles.GL10;

public class ProgressAnimator {

    private ProgressListener progressListener;
    private ProgressListener completionListener;
    private long duration;

    private boolean running = false;

    private boolean firstFrame = true;
    private long startTime;

    private float startProgress = 0f;

    public synchronized void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public synchronized void setCompletionListener(ProgressListener completionListener) {
        this.completionListener = completionListener;
    }

    public synchronized void setDuration(long duration) {
        this.duration = duration;
    }

    public synchronized void update(GL10 gl, long frameTime) {
        if (running) {
            if (firstFrame) {
                firstFrame = false;
                startTime = frameTime;
            }

            if (progressListener != null) {
                // Elapsed time over duration, shifted by the start offset: with duration 1000,
                // offset 0.5 and 250 elapsed, this gives 0.75.
                float progress = (float) (frameTime - startTime) / duration + startProgress;
                progressListener.onProgress(progress > 1f ? 1f : progress);
                if (progress >= 1f) {

                    if (completionListener != null) {
                        completionListener.onProgress(1f);
                    }

                    running = false;
                }
            }
        }
    }

    public synchronized void start(float progress) {
        firstFrame = true;
        running = true;
        startProgress = progress;
    }
}
