package com.mediatek.ngin3d;

/**
 * Posted 800 ms after each size change. By then the new layout has settled, so the history
 * setting that a toggle disabled is enabled again.
 */
class ResizeTask implements Runnable {
    final CpuGraphView owner;

    ResizeTask(CpuGraphView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyHistoryDone();
    }
}
