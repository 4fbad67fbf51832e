/*
 * On each animation frame, blends the circle's usage from previousUsage to usage by progress and
 * applies it. For example, 0.2 to 0.8 at progress 0.5 gives 0.5.
 */
package com.mediatek.ngin3d;

class CircleOwnerProgressAnimator implements ProgressListener {
    final CircleUsageImage owner;

    CircleOwnerProgressAnimator(CircleUsageImage owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(float progress) {
        float value = progress * owner.usage + (1.0f - progress) * owner.previousUsage;
        owner.applyUsage(value);
    }
}
