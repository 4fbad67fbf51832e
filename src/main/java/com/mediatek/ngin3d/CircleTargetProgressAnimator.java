/*
 * On animation completion, applies the final usage exactly, so the gauge ends on the pushed
 * sample.
 */
package com.mediatek.ngin3d;

class CircleTargetProgressAnimator implements ProgressListener {
    final CircleUsageImage owner;

    CircleTargetProgressAnimator(CircleUsageImage owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(float progress) {
        owner.applyUsage(owner.usage);
    }
}
