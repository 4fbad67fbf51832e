package com.mediatek.ngin3d;

/**
 * Posted 100 ms after the graphs' M_Y_PERCENT changed without a size change. It draws a frame
 * with the new value and enables the history setting again, as ResizeTask does after a resize.
 */
class BarResetTask implements Runnable {
    final CpuGraphView owner;

    BarResetTask(CpuGraphView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestRender();
        owner.notifyHistoryDone();
    }
}
