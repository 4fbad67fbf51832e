package com.mediatek.ngin3d;

/**
 * The timeline of an {@link AnimationGroup}. Its children run on their own timelines; each one
 * added lengthens the group's timeline so that it lasts as long as its longest child.
 */
public class CopyableTimeline extends Timeline {
    public CopyableTimeline(int duration) {
        super(duration);
    }

    public void addChild(Timeline child) {
        setDuration(Math.max(getDuration(), child.getSpan()));
    }
}
