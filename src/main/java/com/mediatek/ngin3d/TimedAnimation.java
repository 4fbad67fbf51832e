package com.mediatek.ngin3d;

public abstract class TimedAnimation extends AnimationBase {
    protected Interpolator interpolator;
    protected Timeline timeline;

    @Override
    public AnimationBase copy() {
        return copyAnimation();
    }

    public TimedAnimation() {
        // Default duration is 2000.
        this(2000, EasingType.LINEAR);
    }

    public TimedAnimation(int duration, EasingType easingType) {
        this(new Timeline(duration), easingType);
    }

    /**
     * The timeline must be bound first, because the interpolator registers on this.timeline.
     */
    public TimedAnimation(Timeline timeline, EasingType easingType) {
        bindTimeline(timeline);
        bindInterpolator(easingType);
    }

    private void bindTimeline(Timeline timeline) {
        this.timeline = timeline;
        this.timeline.addListener(new AnimationTimelineListener(this));
    }

    private void bindInterpolator(EasingType easingType) {
        this.interpolator = new Interpolator(timeline, easingType);
    }

    /**
     * Without a UI handler the task runs synchronously on the calling thread.
     */
    protected final void runOnUiThread(Runnable task) {
        RunnableExecutor uiHandler = Stage.getUiHandler();
        if (uiHandler == null) {
            task.run();
        } else {
            uiHandler.execute(task);
        }
    }

    /**
     * Sets the ease mode which the animation properties will interpolate with.
     * <p>
     * @param easingType Ease mode
     * @return This animation instance
     * @see EasingType
     */
    public TimedAnimation setEasing(EasingType easingType) {
        interpolator.setEasingType(easingType);
        return this;
    }

    /**
     * Returns whether the animation has been started.
     *
     * @return true if the animation has been started, false otherwise.
     */
    public boolean isStarted() {
        return timeline.isStarted();
    }

    public TimedAnimation setDuration(int duration) {
        timeline.setDuration(duration);
        return this;
    }

    public int getDuration() {
        return timeline.getDuration();
    }

    public void setProgress(float progress) {
        timeline.setProgress(progress);
    }

    public boolean isPaused() {
        return timeline.isPaused();
    }

    public AnimationBase start() {
        // Start only with an actor, or when allowed to run without one
        if (getActor() != null || (flags & 0x10) != 0) {
            // Otherwise start returns without starting and gives no signal. The default flags
            // include 0x10.
            timeline.start();
        } // else cannot start now
        return this;
    }

    public AnimationBase resume() {
        timeline.resume();
        return this;
    }

    public AnimationBase pause() {
        timeline.pause();
        return this;
    }

    public boolean isRunning() {
        return timeline.isRunning();
    }

    public float getProgress() {
        return timeline.getProgress();
    }

    public void setDelay(int msDelay) {
        timeline.setDelay(msDelay);
    }

    public int getCurrentFrame() {
        return timeline.getCurrentFrame();
    }

    /**
     * super.copy is AnimationBase.copy, not the override above, so there is no recursion. The
     * clone then gets its own copied timeline and a fresh interpolator on it, leaving the
     * original's timeline untouched.
     */
    public TimedAnimation copyAnimation() {
        TimedAnimation animationClone = (TimedAnimation) super.copy();
        animationClone.bindTimeline(timeline.copy());
        animationClone.bindInterpolator(interpolator.getEasingType());
        return animationClone;
    }
}
