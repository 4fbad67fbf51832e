package com.mediatek.ngin3d;

import android.os.Handler;

/**
 * Runs the view's delayed tasks on the main thread. It handles no messages.
 */
class ViewHandler extends Handler {
    ViewHandler(CpuGraphView owner) {
        super(owner.getContext().getMainLooper());
    }
}
