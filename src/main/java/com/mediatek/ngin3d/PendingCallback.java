package com.mediatek.ngin3d;

/**
 * A callback that is run when the pending callbacks of the animations are flushed.
 */
public abstract class PendingCallback {
    /**
     * The animation this callback belongs to.
     */
    final Animation owner;

    protected PendingCallback(Animation animation) {
        this.owner = animation;
    }

    /**
     * Called from Animation.flushCallbacks after the outermost group has ended.
     */
    protected abstract void run();
}
