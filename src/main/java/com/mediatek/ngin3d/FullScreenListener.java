package com.mediatek.ngin3d;

import android.view.ViewTreeObserver;

/**
 * Sets owner.fullScreen from the overlay's height. Registered only while the overlay exists.
 */
class FullScreenListener implements ViewTreeObserver.OnGlobalLayoutListener {

	FullScreenListener(McoLayout mcolayout) {
		owner = mcolayout;
	}

	@Override
	public void onGlobalLayout() {
		android.util.DisplayMetrics displaymetrics = owner.getResources()
				.getDisplayMetrics();
		int i = displaymetrics.heightPixels;
		float f = i;
		int j = owner.overlayView.getHeight();
		float f1 = j;
		// Full screen means the full-height overlay is exactly as tall as the display. The status
		// bar offset is then taken as 0.
		if (f == f1)
			owner.fullScreen = true;
		else
			owner.fullScreen = false;
		LogHelper _tmp = owner.logger;
		char c = 'i';
		StringBuilder stringbuilder = (new StringBuilder())
				.append("isFullScreen changed to :");
		boolean flag = owner.fullScreen;
		String s = stringbuilder.append(flag).toString();
		_tmp.log(c, s);
	}

	final McoLayout owner;
}
