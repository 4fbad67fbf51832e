/*
 * Reacts to an AnimationGroup's own timeline on the group's behalf, reading its package-visible
 * flags, children and actor. Bit 0x8000 turns on debug logging with the Clock time. Start applies
 * the start visibility and tells the actor, pause tells the actor the animation stopped, and
 * completion optionally rewinds children before restoring visibility. A "{Stop}" marker with value
 * 1 starts children late, and the end event hands a restart to GroupUpdateTask.
 */
package com.mediatek.ngin3d;

import android.util.Log;

import java.util.Iterator;

class GroupTimelineListener implements TimelineListener {
    final AnimationGroup group;

    GroupTimelineListener(AnimationGroup group) {
        this.group = group;
    }

    @Override
    public void onStart(Timeline timeline) {
        if ((group.flags & 0x8000) != 0) {
            Log.d("AnimationGroup", String.format("%d: AnimationGroup %s is started", Clock.now(), group));
        }
        group.applyVisibility();
        if (group.actor != null) {
            group.actor.onAnimationStarted(group.toString(), group);
        }
    }

    @Override
    public void onUpdate(Timeline timeline, int frameNumber) {
    }

    @Override
    public void onMarker(Timeline timeline, int frame, String marker, int value) {
        if (marker.equals("{Stop}") && value == 1) {
            for (Iterator iter = group.children.iterator(); iter.hasNext();) {
                AnimationBase child = (AnimationBase) iter.next();
                // Only children at least as long as the marker frame are started, and startChild
                // skips any already running; a marker at frame 500 starts an 800 child with delay
                // 1 but passes over a 300 one.
                if (child.getDuration() >= frame) {
                    group.startChild(child, frame, value);
                }
            }
        }
    }

    @Override
    public void onPause(Timeline timeline) {
        if ((group.flags & 0x8000) != 0) {
            Log.d("AnimationGroup", String.format("%d: AnimationGroup %s is paused", Clock.now(), group));
        }
        if (group.actor != null) {
            group.actor.onAnimationStopped(group.toString());
        }
    }

    @Override
    public void onCompleted(Timeline timeline) {
        if ((group.flags & 0x8000) != 0) {
            Log.d("AnimationGroup", String.format("%d: AnimationGroup %s is completed", Clock.now(), group));
        }
        // Rewind the children
        if ((group.flags & 0x20) != 0) {
            for (Iterator iterator = group.children.iterator(); iterator.hasNext();) {
                AnimationBase child = (AnimationBase) iterator.next();
                child.setProgress(0);
            }
        }
        group.restoreVisibility();
    }

    @Override
    public void onEnd(Timeline timeline) {
        group.runOnUiThread(new GroupUpdateTask(this));
    }
}
