package com.mediatek.ngin3d;

/**
 * This class takes timestamps as client threads complete rendering and attempts
 * to keep frames at a reasonable rate. It also exposes mechanisms to report and
 * record the actual rate.
 *
 */
class FrameLimiter {
    private long lastTick;
    private int frameTime;
    final PresentationEngine engine;

    FrameLimiter(PresentationEngine engine) {
        this.engine = engine;
    }

    /**
     * Each renderer reports in here as they finish rendering a frame.
     */
    void tick() {
        // The first tick only records a timestamp. frameTime stays 0 until a second tick.
        long now = Clock.now();
        if (lastTick != 0) {
            frameTime = (int) (now - lastTick);
        }
        lastTick = now;
    }

    /**
     * Blocks until the next frame has been recorded, then returns the last
     * frame time.
     *
     * @return A number of milliseconds that elapsed during the last frame
     */
    int getFrameTime() {
        // engine.frameLimiter must be this object, since wait needs the monitor held here. An
        // interrupt returns the previous frameTime.
        synchronized (this) {
            try {
                engine.frameLimiter.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return frameTime;
    }


    /**
     * Limits the frame rate to the engine's maximum fps.
     */
    final void limitFrameRate() {
        synchronized (this) {
            // Notify threads waiting in getFrameTime
            engine.frameLimiter.tick();
            engine.frameLimiter.notifyAll();
        }
        if (engine.maxFps > 0) {
            // This is whole milliseconds: maxFps 60 gives 16, so a 10 ms frame sleeps 6. Above
            // 1000 it gives 0, so no sleep happens. The sleep is taken outside the lock.
            final int desiredFrameTime = 1000 / engine.maxFps;
            if (frameTime < desiredFrameTime) {
                // The sleep is left out of the next frame's time, which then measures the work.
                lastTick += desiredFrameTime - frameTime;
                try {
                    Thread.sleep(desiredFrameTime - frameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
