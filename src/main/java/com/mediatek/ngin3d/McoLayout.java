/*
 * A floating panel that hosts a CpuGraphView, binds to MCOService and redraws from status
 * broadcasts delivered through McoReceiver. The constructor wires the receiver, service connection
 * and full-screen listener, then registers the receiver. onAttachedToWindow builds the graph view
 * from any saved history and adds a 1px overlay used to detect full screen; onDetachedFromWindow
 * removes both. Dragging moves the panel by rewriting its WindowManager.LayoutParams, offset by
 * the status bar height unless in full screen. Many methods synchronize on the layout, which is
 * the same monitor McoReceiver holds while it touches mcoView.
 */
package com.mediatek.ngin3d;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mediatek.multicoreobserver.MCOService;
import com.mediatek.multicoreobserver.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class McoLayout extends LinearLayout {
	LogHelper logger;
	/**
	 * Static, so it is shared by every instance; it is handed to LogHelper on construction and to
	 * nextLogIndex in init.
	 */
	private static int logLevels[] = { 0 };

	/**
	 * Static and recomputed on each attach from a "freq" file on external storage or from two
	 * system properties.
	 */
	public static boolean freqEnabled;
	private LinearLayout rootLayout;
	CpuGraphView mcoView;
	MCOService service;
	private McoReceiver receiver;
	private IntentFilter filter;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Handed to the next CpuGraphView built on attach and then cleared, so saved history is used
	 * at most once.
	 */
	private HashMap prevHistoryData;
	/**
	 * Set by saveHistory; while true, destroy keeps the static CpuInfo instead of clearing it.
	 */
	private boolean historySaved;
	private ServiceConnection serviceConnection;
	private boolean bound;
	/**
	 * Set on the first ACTION_DOWN; until then every touch event is logged.
	 */
	private boolean touchStarted;
	/**
	 * Touch position inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
	 * grabbed point stays under the finger.
	 */
	private float downX;
	private float downY;
	private float rawX;
	private float rawY;
	private WindowManager windowManager;
	/**
	 * Written by FullScreenListener and reset by removeOverlay.
	 */
	boolean fullScreen;
	View overlayView;
	private android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	static {
		freqEnabled = false;
	}

	/**
	 * The fields must be set before init, because init uses the receiver, filter and service
	 * connection.
	 */
	public McoLayout(Context context) {
		super(context);
		logger = new LogHelper("mco.layout", logLevels);
		receiver = new McoReceiver(this);
		filter = new IntentFilter();
		layoutParams = new android.view.WindowManager.LayoutParams();
		prevHistoryData = null;
		historySaved = false;
		serviceConnection = new McoServiceConnection(this);
		touchStarted = false;
		fullScreen = false;
		overlayView = null;
		layoutListener = new FullScreenListener(this);
		init(context);
	}

	/**
	 * Takes effect only at the next onAttachedToWindow.
	 */
	public synchronized void setPrevHistoryData(HashMap hashmap) {
		prevHistoryData = hashmap;
	}

	private void inflateLayout(Context context) {
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mainlayout, this);
		rootLayout = (LinearLayout) findViewById(R.id.mainRoot);
	}

	private void init(Context context) {
		logger.nextLogIndex(logLevels);
		logger.log('d', (new StringBuilder()).append("new ")
				.append(getClass().getSimpleName()).append("() ").toString());
		inflateLayout(context);
		// Stops any running MCOService so the panel starts with nothing bound; toggleService(true)
		// is needed to bind again.
		toggleService(false);
		filter.addAction("com.mediatek.multicoreobserver.MCOStatus.STATUS_UPDATE");
		BroadcastSender.getInstance(context).registerReceiver(receiver, filter);
	}

	/**
	 * Calls made before onServiceConnected has stored the service are dropped silently.
	 */
	public void sendToService(String s, String s1) {
		if (service != null)
			service.showNotification(s, s1);
	}

	public synchronized void setAlpha(int i) {
		if (mcoView != null)
			mcoView.setAlpha(i);
	}

	public synchronized void setCoreNamesVisible(boolean flag) {
		if (mcoView != null)
			mcoView.setCoreNamesVisible(flag);
	}

	public synchronized void setHistoryVisible(boolean flag) {
		if (mcoView != null)
			mcoView.setHistoryVisible(flag);
	}

	/**
	 * A running service matches when its class name is a substring of the fixed name, so the
	 * identical full name matches. The result is used only for logging.
	 */
	public boolean isServiceRunning() {
		android.app.ActivityManager.RunningServiceInfo runningserviceinfo;
		for (Iterator iterator = ((ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(Integer.MAX_VALUE).iterator(); iterator.hasNext();) {
			runningserviceinfo = (android.app.ActivityManager.RunningServiceInfo) iterator
					.next();
			if ("com.mediatek.multicoreobserver.MCOService".contains(runningserviceinfo.service
					.getClassName()))
				return true;
		}

		return false;
	}

	/**
	 * The receiver is unregistered first so no further broadcast reaches the view, then the
	 * service is stopped. CpuInfo is cleared unless saveHistory ran, so a saved state keeps its
	 * data.
	 */
	public void destroy() {
		logger.log('i', "onDestroy()");
		BroadcastSender.getInstance(getContext()).unregisterReceiver(receiver);
		toggleService(false);
		if (!historySaved)
			CpuStatus.clearCpuInfo();
	}

	/**
	 * Marks history as saved even when no view exists and null is returned.
	 */
	public Object saveHistory() {
		historySaved = true;
		if (mcoView != null)
			return mcoView.saveState();
		else
			return null;
	}

	/**
	 * In both branches service is set to null and only set again by McoServiceConnection once
	 * binding completes. Any existing binding is released before rebinding, so at most one binding
	 * is held; bound counts it from bindService on, before it connects.
	 */
	public synchronized void toggleService(boolean flag) {
		logger.log('d', (new StringBuilder()).append("service: ")
				.append(isServiceRunning()).toString());
		if (flag) {
			logger.log('i', "startService()");
			Intent intent = new Intent(getContext(), MCOService.class);
			if (bound)
				getContext().unbindService(serviceConnection);
			service = null;
			getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			bound = true;
		} else {
			logger.log('i', "stopService()");
			if (bound)
				getContext().unbindService(serviceConnection);
			bound = false;
			service = null;
			Intent intent1 = new Intent(getContext(), MCOService.class);
			getContext().stopService(intent1);
		}
	}

	@Override
	protected synchronized void onAttachedToWindow() {
		logger.log('i', "onAttachedToWindow()");
		// freqEnabled becomes true if the freq file exists or either property contains "1"; the
		// defaults "4" and "0" do not.
		String s = Environment.getExternalStorageDirectory().getAbsolutePath();
		freqEnabled = (new File((new StringBuilder()).append(s).append("/freq")
				.toString())).exists();
		String s1 = LogHelper.getSystemProperty(getContext(),
				"persist.mtk.aee.mode", "4");
		String s2 = LogHelper.getSystemProperty(getContext(),
				"debug.mtklog.netlog.Running", "0");
		freqEnabled = freqEnabled | s1.contains("1") | s2.contains("1");
		boolean flag = PreferenceManager.getDefaultSharedPreferences(
				getContext()).getBoolean("mco_circle", false);
		File file = new File(
				(new StringBuilder()).append(s).append("/circle").toString());
		boolean flag1;
		// The layout table is used only when the debug.mco.circle property lacks "1", the
		// mco_circle preference is false and no "circle" file exists.
		if (!LogHelper.getSystemProperty(getContext(), "debug.mco.circle", "0")
				.contains("1") && !flag && !file.exists())
			flag1 = true;
		else
			flag1 = false;
		CpuGraphView.useLayoutTable = flag1;
		LogHelper _tmp = logger;
		char c = 'i';
		StringBuilder stringbuilder = (new StringBuilder()).append("flag f:");
		boolean flag2 = freqEnabled;
		StringBuilder stringbuilder1 = stringbuilder.append(flag2)
				.append(", m:").append(s1).append(", r:").append(s2)
				.append(", c:");
		boolean flag3 = CpuGraphView.useLayoutTable;
		String s4 = stringbuilder1.append(flag3).toString();
		_tmp.log(c, s4);
		LogHelper _tmp1 = logger;
		char c1 = 'd';
		String s5 = "create MCOView w/o antialiasing";
		_tmp1.log(c1, s5);
		CpuGraphView view = new CpuGraphView(getContext());
		mcoView = view;
		// History goes to the new view once and is then dropped, so a later attach starts empty
		// unless setPrevHistoryData is called again.
		mcoView.setPrevHistoryData(prevHistoryData);
		prevHistoryData = null;
		LinearLayout linearlayout = rootLayout;
		CpuGraphView view1 = mcoView;
		linearlayout.addView(view1, 0);
		// The overlay is added before super.onAttachedToWindow, so full-screen detection starts
		// with the panel.
		addOverlay();
		super.onAttachedToWindow();
		McoReceiver mcoreceiver = receiver;
		boolean flag4 = true;
		// Makes the next broadcast send the hardware notification again.
		mcoreceiver.setFirstRun(flag4);
	}

	@Override
	protected synchronized void onDetachedFromWindow() {
		logger.log('i', "onDetachedFromWIndow()");
		LinearLayout linearlayout = rootLayout;
		CpuGraphView view = mcoView;
		// Clearing mcoView under this lock makes McoReceiver skip updates until the next attach.
		linearlayout.removeView(view);
		removeOverlay();
		super.onDetachedFromWindow();
		// Cancels every notification this app has posted, including the one sent through the
		// service.
		mcoView = null;
		((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE))
				.cancelAll();
	}

	@Override
	public android.view.WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	@Override
	@SuppressLint({ "ClickableViewAccessibility" })
	public synchronized boolean onTouchEvent(MotionEvent motionevent) {
		super.onTouchEvent(motionevent);
		int i = motionevent.getAction();
		if (!touchStarted) {
			LogHelper _tmp = logger;
			char c = 'd';
			StringBuilder stringbuilder = (new StringBuilder())
					.append("call onTouchEvent: source=").append(
							motionevent.getSource());
			StringBuilder stringbuilder1 = stringbuilder.append(" action=");
			int k = i;
			String s = stringbuilder1.append(k).toString();
			_tmp.log(c, s);
			// Only logs until the first ACTION_DOWN. touchStarted is never reset here.
			if (i == MotionEvent.ACTION_DOWN) {
				touchStarted = true;
			}
		}
		rawX = motionevent.getRawX();
		rawY = motionevent.getRawY();
		switch (i) {
		case MotionEvent.ACTION_DOWN:
			downX = motionevent.getX();
			downY = motionevent.getY();
			LogHelper _tmp1 = logger;
			char c1 = 'd';
			StringBuilder stringbuilder2 = (new StringBuilder())
					.append("onTouchEvent DOWN: ");
			float f = rawX;
			StringBuilder stringbuilder3 = stringbuilder2.append(f).append(" ");
			float f2 = rawY;
			String s2 = stringbuilder3.append(f2).toString();
			_tmp1.log(c1, s2);
			if (mcoView != null) {
				mcoView.handleTouch(motionevent);
			}
			break;
		default:
			break;
		case MotionEvent.ACTION_UP:
			LogHelper _tmp2 = logger;
			char c2 = 'd';
			StringBuilder stringbuilder4 = (new StringBuilder())
					.append("onTouchEvent DOWN: ");
			float f3 = rawX;
			StringBuilder stringbuilder5 = stringbuilder4.append(f3).append(
					" ");
			float f4 = rawY;
			String s3 = stringbuilder5.append(f4).toString();
			_tmp2.log(c2, s3);
			updateWindowPosition(motionevent);
			downY = 0.0F;
			downX = 0.0F;
			if (mcoView != null) {
				mcoView.handleTouch(motionevent);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			updateWindowPosition(motionevent);
			if (mcoView != null) {
				mcoView.handleTouch(motionevent);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		return true;
	}

	/**
	 * Example: raw (500, 800), grab offset (40, 30) and a 60px status bar give x = 460 and y =
	 * 710; the int cast truncates fractions.
	 */
	private void updateWindowPosition(MotionEvent motionevent) {
		WindowManager.LayoutParams layoutparams = layoutParams;
		float f = rawX;
		float f1 = downX;
		int i = (int) (f - f1);
		layoutparams.x = i;
		WindowManager.LayoutParams layoutparams1 = layoutParams;
		float f2 = rawY;
		float f3 = downY;
		int k = (int) (f2 - f3 - getStatusBarHeight());
		layoutparams1.y = k;
		// The WindowManager is fetched lazily from the application context and then reused.
		if (windowManager == null)
			windowManager = (WindowManager) getContext()
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager windowmanager = windowManager;
		WindowManager.LayoutParams layoutparams2 = layoutParams;
		windowmanager.updateViewLayout(this, layoutparams2);
	}

	/**
	 * Returns 0 in full screen or when the platform has no status_bar_height dimension.
	 */
	public int getStatusBarHeight() {
		if (!fullScreen) {
			int i = getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (i > 0) {
				android.content.res.Resources resources1 = getResources();
				int j = i;
				return resources1.getDimensionPixelSize(j);
			}
		}
		return 0;
	}

	private synchronized void removeOverlay() {
		// The layout listener is detached before the overlay window is removed.
		if (overlayView != null) {
			View view = overlayView;
			ViewTreeObserver viewtreeobserver = view
					.getViewTreeObserver();
			android.view.ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener = layoutListener;
			viewtreeobserver.removeGlobalOnLayoutListener(ongloballayoutlistener);
			WindowManager windowmanager = (WindowManager) getContext()
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			View view1 = overlayView;
			windowmanager.removeView(view1);
			overlayView = null;
		}
		// Reset even when no overlay existed, so the status bar offset applies again.
		fullScreen = false;
	}

	// Adds a 1px-wide, full-height overlay whose height tells whether the screen is full screen
	private synchronized void addOverlay() {
		// Adds the overlay at most once. It is not focusable and is transparent, and the listener
		// is registered only after addView.
		if (overlayView == null) {
			WindowManager windowmanager = (WindowManager) getContext()
					.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			android.view.WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams();
			layoutparams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			layoutparams.gravity = Gravity.TOP | Gravity.RIGHT;
			layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutparams.width = 1;
			layoutparams.height = WindowManager.LayoutParams.MATCH_PARENT;
			layoutparams.format = PixelFormat.TRANSPARENT;
			overlayView = new View(getContext());
			View view = overlayView;
			windowmanager.addView(view, layoutparams);
			View view1 = overlayView;
			ViewTreeObserver viewtreeobserver = view1
					.getViewTreeObserver();
			android.view.ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener = layoutListener;
			viewtreeobserver.addOnGlobalLayoutListener(ongloballayoutlistener);
		}
	}
}
