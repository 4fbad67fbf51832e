/*
 * Interpolates the bar's percent on each animation frame, blending previousValue toward
 * targetValue by progress. For example, 0.2 to 0.6 at progress 0.5 gives 0.4.
 */
package com.mediatek.ngin3d;

class BarOwnerProgressAnimator implements ProgressListener {
    final BarUsageImage owner;

    BarOwnerProgressAnimator(BarUsageImage owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(float progress) {
        float v = progress * owner.targetValue + (1.0f - progress) * owner.previousValue;
        owner.setMaterialProperty("", "M_DATAINFO_PERCENT", v);
    }
}
