/*
 * Runs when the bar animation completes and writes targetValue itself, so the bar ends exactly on
 * it whatever the last frame's progress was.
 */
package com.mediatek.ngin3d;

class BarTargetProgressAnimator implements ProgressListener {
    final BarUsageImage owner;

    BarTargetProgressAnimator(BarUsageImage owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(float progress) {
        owner.setMaterialProperty("", "M_DATAINFO_PERCENT", owner.targetValue);
    }
}
