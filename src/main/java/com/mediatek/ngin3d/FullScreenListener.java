/*
 * On each global layout of McoLayout's overlay view, compares the overlay's height with the
 * display height and stores the result in McoLayout.fullScreen, which getStatusBarHeight reads.
 */
package com.mediatek.ngin3d;

import android.view.ViewTreeObserver;

class FullScreenListener implements ViewTreeObserver.OnGlobalLayoutListener {

	FullScreenListener(McoLayout mcolayout) {
		owner = mcolayout;
	}

	@Override
	public void onGlobalLayout() {
		android.util.DisplayMetrics displaymetrics = owner.getResources()
				.getDisplayMetrics();
		if (displaymetrics.heightPixels == owner.overlayView.getHeight())
			owner.fullScreen = true;
		else
			owner.fullScreen = false;
		owner.logger.log('i', (new StringBuilder())
				.append("isFullScreen changed to :").append(owner.fullScreen).toString());
	}

	final McoLayout owner;
}
