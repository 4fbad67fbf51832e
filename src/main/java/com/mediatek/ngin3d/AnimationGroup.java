package com.mediatek.ngin3d;

import java.util.ArrayList;
import java.util.Iterator;

/** This class manages a set of animations, allow a composition of animations.
 */
public class AnimationGroup extends TimedAnimation {
    ArrayList children;
    Actor actor;
    private CopyableTimeline groupTimeline;

    @Override
    public TimedAnimation copyAnimation() {
        return copyGroup();
    }

    /**
     * The group timeline starts with length 0 and is the same object as timeline, only typed as
     * CopyableTimeline.
     */
    public AnimationGroup() {
        super(new CopyableTimeline(0), EasingType.LINEAR);
        this.children = new ArrayList();
        this.groupTimeline = (CopyableTimeline) timeline;
        initCallbacks();
    }

    private void initCallbacks() {
        timeline.addListener(new GroupTimelineListener(this));
    }

    public int getChildCount() {
        return children.size();
    }

    public AnimationBase getChild(int index) {
        return (AnimationBase) children.get(index);
    }

    public final AnimationBase start() {
        // Children must be synced into the group timeline before any of them starts.
        syncChildren();
        startChildren();
        return this;
    }

    // Start child animations and the group timeline
    final void startChildren() {
        // Children start before the group timeline itself. endGroup runs in finally, so the
        // sequence opened by newSequence is closed even if a child's start throws.
        try {
            Animation.newSequence();
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                AnimationBase child = (AnimationBase) iter.next();
                child.start();
            }
            super.start();
        } finally {
            Animation.endGroup();
        }
    }

    // Sync durations and add child timelines into the group timeline
    final void syncChildren() {
        // Nested groups are synced first. Each child must be a TimedAnimation or the cast throws.
        // Once all children are added, a child with a nonzero duration takes the group timeline's
        // duration as its length, and a zero-length child keeps its own.
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            AnimationBase child = (AnimationBase) iter.next();
            if (child instanceof AnimationGroup) {
                AnimationGroup childGroup = (AnimationGroup) child;
                childGroup.syncChildren();
            }
            TimedAnimation animation = (TimedAnimation) child;
            groupTimeline.addChild(animation.timeline);
        }
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            TimedAnimation animation = (TimedAnimation) iter.next();
            if (animation.getDuration() != 0) {
                animation.timeline.setLength(timeline.getDuration());
            }
        }
    }

    /**
     * Resume runs the group before its children, while pause runs them in the reverse order.
     */
    public AnimationBase resume() {
        super.resume();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            AnimationBase a = (AnimationBase) iter.next();
            a.resume();
        }
        return this;
    }

    public AnimationBase pause() {
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            AnimationBase a = (AnimationBase) iter.next();
            a.pause();
        }
        super.pause();
        return this;
    }

    public final boolean isRunning() {
        return timeline.isRunning();
    }

    public Actor getActor() {
        return actor;
    }

    /**
     * Every child gets the same delay as the group.
     */
    public void setDelay(int millis) {
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            AnimationBase child = (AnimationBase) iter.next();
            child.setDelay(millis);
        }
        super.setDelay(millis);
    }

    public void setProgress(float progress) {
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            AnimationBase child = (AnimationBase) iter.next();
            child.setProgress(progress);
        }
        super.setProgress(progress);
    }

    /**
     * Running children are left alone. A stopped child is given the delay, rewound and re-attached
     * to the group timeline before it starts.
     */
    final void startChild(AnimationBase child, int totalDuration, int delay) {
        if (!child.isRunning()) {
            child.setDelay(delay);
            TimedAnimation timedAnimation = (TimedAnimation) child;
            timedAnimation.timeline.reset();
            groupTimeline.addChild(timedAnimation.timeline);
            child.start();
        }
    }

    // Override this method to prevent someone trying to set easing mode of an animation group.
    public TimedAnimation setEasing(EasingType easing) {
        throw new PresentationException("Can not set animation mode of AnimationGroup");
    }

    public TimedAnimation setDuration(int millis) {
    	// The duration of an AnimationGroup can not be specified.
    	throw new PresentationException("Can not specify the duration of AnimationGroup");
    }

    /**
     * The copyAnimation clone shares the children list with the original, so it is replaced by a
     * copy of each child. Callbacks are attached to the copy's new timeline, which is also its
     * group timeline, while the actor stays shared.
     */
    public AnimationGroup copyGroup() {
        AnimationGroup animationGroup = (AnimationGroup) super.copyAnimation();
        animationGroup.initCallbacks();
        animationGroup.groupTimeline = (CopyableTimeline) animationGroup.timeline;
        animationGroup.children = new ArrayList(children.size());
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            AnimationBase child = (AnimationBase) iter.next();
            animationGroup.children.add(child.copy());
        }
        return animationGroup;
    }
}
