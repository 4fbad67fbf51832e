/*
 * Abstract base for animations that keeps a display name, a bit set of behaviour flags and a
 * listener list, and leaves timing, start, pause and progress to subclasses. Subclasses call
 * applyVisibility when an animation starts and restoreVisibility when it finishes, as
 * GroupTimelineListener does; both read the flags and act on the actor from getActor. clone goes
 * through copy, so a subclass override of copy decides what clone returns.
 */
package com.mediatek.ngin3d;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimationBase implements Cloneable {
    protected String name;
    protected int flags;
    protected List listeners;

    @Override
    public Object clone() {
        return copy();
    }

    protected AnimationBase() {
        // 0x01 | 0x10 | 0x80
        flags = 145;
        name = "";
        listeners = new ArrayList();
    }

    public abstract int getDuration();
    public abstract AnimationBase start();
    public abstract void setProgress(float value);
    public abstract boolean isRunning();
    public abstract Actor getActor();
    public abstract AnimationBase resume();
    public abstract void setDelay(int msDelay);
    public abstract AnimationBase pause();

    public String toString() {
        return name.length() > 0 ? name : super.toString();
    }

    public void addListener(AnimationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    protected void applyVisibility() {
        Actor actor = getActor();
        if (actor == null) {
            return;
        }
        // Show the actor on start
        if ((flags & 1) != 0) {
            actor.setVisible(true);
        }
        // Disable reactivity on start
        if ((flags & 4) != 0) {
            actor.setReactive(false);
        }
    }

    protected void restoreVisibility() {
        Actor actor = getActor();
        if (actor == null) {
            return;
        }
        // Hide the actor when finished
        if ((flags & 2) != 0) {
            actor.setVisible(false);
        }
        // Make the actor reactive again when finished
        if ((flags & 8) != 0) {
            actor.setReactive(true);
        }
    }

    public AnimationBase copy() {
        try {
            AnimationBase animation = (AnimationBase) super.clone();
            // The shallow clone would share the listener list and name with the source, so the
            // copy starts with no listeners and an empty name.
            animation.listeners = new ArrayList();
            animation.name = "";
            return animation;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
