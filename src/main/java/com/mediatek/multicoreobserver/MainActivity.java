/*
 * Hosts a settings screen whose switch shows or hides a floating McoLayout window added through
 * the WindowManager. Checkboxes and a seek bar adjust that view while it runs. The view is built
 * lazily on the first window focus gain, once window geometry is known, and the preference
 * listeners are attached only at that point. A static instance slot makes each newly constructed
 * activity finish the previous one. History data from the view survives configuration changes
 * through the retained non-configuration instance. Most methods synchronize on the activity, so
 * listener callbacks and teardown see overlayView and overlayShown in step.
 */
package com.mediatek.multicoreobserver;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mediatek.ngin3d.LogHelper;
import com.mediatek.ngin3d.McoLayout;

import java.util.HashMap;

public class MainActivity extends PreferenceActivity {
    /**
     * Shared by every instance; each construction passes it to nextLogIndex before logging.
     */
    private static int[] logLevels = {0};
    LogHelper logger = new LogHelper("mco.mainAct", logLevels);

    /**
     * The most recently constructed activity. It is guarded by locking on a string literal, which
     * Java interns, so all instances lock the same object.
     */
    private static MainActivity sInstance = null;

    private WindowManager windowManager;
    private CheckBoxPreference typePref;
    private CheckBoxPreference historyPref;
    private CheckBoxPreference barAnimationPref;
    private SwitchPreference displayPref;
    private SeekBarPreference opacityPref;
    /**
     * True only while overlayView is attached to the window manager; removeView is called only
     * when it is set, so it must track every add and remove.
     */
    private boolean overlayShown = false;
    McoLayout overlayView = null;
    /**
     * History from a previous instance; it is handed to the new overlay view once and then
     * cleared.
     */
    private HashMap prevHistoryData;

    public MainActivity() {
        logger.nextLogIndex(logLevels);
        logger.log('d', "new " + this.getClass().getSimpleName() + "() ");

        // A new construction finishes the earlier instance, so only the newest activity stays
        // registered in sInstance.
        synchronized ("mco.mainAct") {
            if (sInstance != null) {
                logger.log('w', "Force finish():" + sInstance);
                sInstance.finish();
            }
            sInstance = this;
        }
    }

    @Override
    protected synchronized void onCreate(Bundle savedInstanceState) {
        logger.log('i', "onCreate() " + (savedInstanceState == null));
        super.onCreate(savedInstanceState);

        logger.log('d', "R:" + getResources().getConfiguration());

        // Non-null only after a configuration-change recreation, carrying whatever
        // onRetainNonConfigurationInstance returned.
        prevHistoryData = (HashMap) getLastNonConfigurationInstance();

        addPreferencesFromResource(R.xml.settings);
        displayPref = (SwitchPreference) findPreference("mco_display");
        barAnimationPref = (CheckBoxPreference) findPreference("mco_bar_animation");
        typePref = (CheckBoxPreference) findPreference("mco_type");
        historyPref = (CheckBoxPreference) findPreference("mco_history");
        opacityPref = (SeekBarPreference) findPreference("mco_opacity");

        // setChecked persists false, so on a fresh launch the focus handler reads the overlay as
        // off; after a recreation the stored value is kept and the overlay comes back.
        if (savedInstanceState == null) {
            displayPref.setChecked(false);
        }
    }

    /**
     * Called from the display switch listener and does nothing until the overlay view exists.
     * Turning the overlay on also disables the switch itself before the window is attached and the
     * view's service is toggled.
     */
    public synchronized void setOverlayEnabled(boolean isChecked) {
        if (overlayView != null) {
            if (isChecked) {
                setDisplayPrefEnabled(false);
            }
            applyOverlayState(isChecked);
            displayPref.setChecked(isChecked);
            overlayView.toggleService(isChecked);
        }
    }

    public synchronized void setDisplayPrefEnabled(boolean isEnable) {
        if (displayPref != null) {
            displayPref.setEnabled(isEnable);
        }
    }

    public synchronized void setHistoryPrefEnabled(boolean isEnable) {
        if (historyPref != null) {
            historyPref.setEnabled(isEnable);
        }
    }

    /**
     * A view that is already attached is removed first, so it can be re-added with the new window
     * type. applyOverlayState always passes false, so the TYPE_PHONE branch is the one used there.
     */
    private synchronized void showOverlay(boolean isOverlay) {
        logger.log('w', "show() isOverLay:" + isOverlay);

        if (overlayShown) {
            windowManager.removeView(overlayView);
        }

        if (isOverlay) {
            overlayView.getLayoutParams().type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        } else {
            overlayView.getLayoutParams().type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (overlayView != null) {
            logger.log('i', "showWithMode(): addView");
            windowManager.addView(overlayView, overlayView.getLayoutParams());
            overlayShown = true;
        }
    }

    /**
     * true attaches the overlay, false detaches it and clears overlayShown. The four dependent
     * preferences are enabled only while the overlay is on.
     */
    private synchronized void applyOverlayState(boolean isOver) {
        if (isOver) {
            showOverlay(false);
        } else {
            logger.log('w', "hide()");
            if (overlayShown) {
                windowManager.removeView(overlayView);
            }
            overlayShown = false;
        }

        typePref.setEnabled(isOver);
        historyPref.setEnabled(isOver);
        barAnimationPref.setEnabled(isOver);
        opacityPref.setEnabled(isOver);
    }

    /**
     * This also fetches windowManager, so it must run before any show or hide. The flags keep the
     * view from taking focus and keep it visible over the lock screen.
     */
    private void setupOverlayParams(McoLayout overlayView) {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = overlayView.getLayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        logger.log('v', "getStatusBarHeight() " + getStatusBarHeight());
        logger.log('v', "getTitleBarHeight() " + getTitleBarHeight());

        params.x = 0;
        // Places the view at the left edge, directly below the activity's title bar.
        params.y = getTitleBarHeight();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The top of the visible display frame is the space taken above the app window. It is only
     * meaningful after layout, which is why it is reached from the focus handler.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Content top minus status bar height; for example, a content top of 96 with a frame top of 24
     * gives 72.
     */
    private int getTitleBarHeight() {
        int viewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return (viewTop - getStatusBarHeight());
    }
    /**
     * Opens the system overlay-permission settings. If no activity handles that action, the dialog
     * simply closes.
     */
    private void showOverlayPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(R.string.warn_msg_window_overlay);
        builder.setPositiveButton(R.string.warn_msg_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(intent);
                    dialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    @Override
    public synchronized void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        logger.log('i', "onWindowFocusChanged() " + hasFocus);

        // On API 23 and later the dialog reappears on every focus gain until overlay permission is
        // granted.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(getApplicationContext())) {
            showOverlayPermissionDialog();
        }
        // The overlayView check makes setup run once per activity, and the displayPref check
        // requires onCreate to have run.
        if ((overlayView == null) && hasFocus && (displayPref != null)) {
            overlayView = new McoLayout(this);
            // restore old data
            overlayView.setPrevHistoryData(prevHistoryData);
            prevHistoryData = null;
            setupOverlayParams(overlayView);

            // initial state from the stored "mco_display" preference
            boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("mco_display", false);
            applyOverlayState(isEnabled);
            overlayView.toggleService(isEnabled);

            displayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.log('i', "Display.onPreferenceChange() " + newValue);
                    setOverlayEnabled((Boolean) newValue);
                    return true;
                }
            });

            barAnimationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.log('i', "Anim.onPreferenceChange() " + newValue);
                    return true;
                }
            });

            typePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.log('i', "Type.onPreferenceChange() " + newValue);
                    boolean showCoreNames = (Boolean) newValue;
                    synchronized (MainActivity.this) {
                        if (overlayView != null) {
                            overlayView.setCoreNamesVisible(showCoreNames);
                        }
                    }
                    return true;
                }
            });

            historyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    logger.log('i', "History.onPreferenceChange() " + newValue);
                    return true;
                }
            });

            historyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The checkbox has already toggled and stored its new value before this click
                    // listener runs, so the stored value is the new state; true is used if it is
                    // absent.
                    boolean showHistory = preference.getSharedPreferences().getBoolean(preference.getKey(), true);

                    // With more than four cores, the history checkbox is disabled after the first
                    // click.
                    if (CPUUtility.getCoreCount() > 4) {
                        setHistoryPrefEnabled(false);
                    }

                    synchronized (MainActivity.this) {
                        if (overlayView != null) {
                            overlayView.setHistoryVisible(showHistory);
                        }
                    }
                    return true;
                }
            });

            opacityPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The seek value is inverted into an alpha, so a value of 55 gives an alpha of
                    // 200.
                    int value = (Integer) newValue;
                    logger.log('i', "Alpha.ProgressChanged() " + (255 - value));
                    synchronized (MainActivity.this) {
                        if (overlayView != null) {
                            overlayView.setAlpha(255 - value);
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        logger.log('i', "onDestroy()");
        // The window is removed before the view is destroyed so it is not left attached to the
        // window manager.
        if (overlayShown && overlayView != null) {
            windowManager.removeView(overlayView);
        }
        if (overlayView != null) {
            overlayView.destroy();
        }
        overlayView = null;

        synchronized ("mco.mainAct") {
            logger.log('i', "onDestroy()" + sInstance);
            logger.log('i', "onDestroy()" + this);
            // The slot is cleared only if it still holds this instance; a newer activity that
            // already replaced it is left in place.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.log('i', "onResume()");
        // Raises the calling thread's priority while the activity is resumed; onPause does not
        // lower it again.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.log('i', "onPause()");
    }

    // keep the history data across configuration changes
    @Override
    public synchronized Object onRetainNonConfigurationInstance() {
        // The returned object is what getLastNonConfigurationInstance yields in the next onCreate.
        if (overlayView != null) {
            return overlayView.saveHistory();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        logger.log('i', "onBackPressed()");
        // Goes to the home screen instead of finishing, so the activity and its overlay stay
        // alive.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }
}
