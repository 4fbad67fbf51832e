/*
 * Restarts a group after its timeline ends: if the group still reports running, it re-syncs child
 * timelines, delays each child by the group's current frame and starts them again.
 */
package com.mediatek.ngin3d;

import java.util.Iterator;

class GroupUpdateTask implements Runnable {
    final GroupTimelineListener listener;
    
    GroupUpdateTask(GroupTimelineListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (!listener.group.isRunning()) {
            return;
        }
        listener.group.syncChildren();
        for (Iterator iter = listener.group.children.iterator(); iter.hasNext();) {
            AnimationBase child = (AnimationBase) iter.next();
            child.setDelay(listener.group.getCurrentFrame());
        }
        listener.group.startChildren();
    }
}
