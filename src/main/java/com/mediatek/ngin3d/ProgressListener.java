/*
 * Callback taking a progress value, which ProgressAnimator caps at 1.
 */
package com.mediatek.ngin3d;

public interface ProgressListener {
    void onProgress(float progress);
}
