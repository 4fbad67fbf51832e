package com.mediatek.ngin3d;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the view, fed by handleTouch. A double tap switches compact mode on or off.
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    final CpuGraphView owner;

    GestureHandler(CpuGraphView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        owner.setCompact(!owner.compact);
        return true;
    }
}
