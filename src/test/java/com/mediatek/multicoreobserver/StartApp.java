/*
 * Launches the app under Robolectric the way a user does, printing what happens at each stage
 * instead of asserting. It gives MCOService's binder to Robolectric, runs the launcher, opens the
 * configure screen with the launcher's intent and turns the display on through the switch's change
 * listener. It then prints each status broadcast, drives the GL renderer by hand for four
 * one-second ticks, and prints the settings tree and the foreground notification.
 */
package com.mediatek.multicoreobserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;

import com.mediatek.ngin3d.BroadcastSender;
import com.mediatek.ngin3d.CpuStatus;
import com.mediatek.ngin3d.McoReceiver;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app under Robolectric as the launcher does: README, "Start". Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The system binds MCOService on the app's behalf; Robolectric needs its binder handed in.
        MCOService service = Robolectric.setupService(MCOService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MCOService.class),
                service.onBind(new Intent(app, MCOService.class)));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent configure = shadowOf(launcher).getNextStartedActivity();
        // Shows the forwarded action and that the launcher has finished.
        System.out.println("launcher started " + configure.getAction() + ", finished: " + launcher.isFinishing());

        // The configure screen is built from the launcher's own intent, as the system would start
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, configure).setup().get();
        main.onWindowFocusChanged(true);
        Preference display = main.findPreference("mco_display");
        // The change listener is called directly with true, turning the display on without a list
        // click.
        display.getOnPreferenceChangeListener().onPreferenceChange(display, true);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("overlay window attached: " + main.overlayView.isAttachedToWindow());

        // An McoReceiver subclass that only prints each core-load array it receives.
        BroadcastSender.getInstance(app).registerReceiver(new McoReceiver(main.overlayView) {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                CpuStatus status = intent.getParcelableExtra("mco");
                System.out.println("status: core loads % " + Arrays.toString(status.getUsage()));
            }
        }, new IntentFilter("com.mediatek.multicoreobserver.MCOStatus.STATUS_UPDATE"));
        // The view's GL thread is not run by Robolectric: its renderer is called here, once a tick.
        View view = ((ViewGroup) main.overlayView.getChildAt(0)).getChildAt(0);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) view;
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        // Each loop runs one second of main-looper time, enough for one status broadcast, then
        // draws a frame.
        for (int tick = 0; tick < 4; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            renderer.onDrawFrame(gl);
        }
        print(main.getPreferenceScreen(), "");
        Notification running = shadowOf(service).getLastForegroundNotification();
        System.out.println("notification: " + running.extras.get(Notification.EXTRA_TITLE) + ": "
                + running.extras.get(Notification.EXTRA_TEXT));
    }

    /**
     * Prints each preference's title, and for keyed ones its stored value and whether it is
     * disabled, recursing into groups with deeper indent.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            System.out.println(indent + p.getTitle() + (p.getKey() == null ? "" : " [" + p.getKey() + "] = "
                    + p.getSharedPreferences().getAll().get(p.getKey()) + (p.isEnabled() ? "" : " (disabled)")));
            if (p instanceof PreferenceGroup) {
                print((PreferenceGroup) p, indent + "  ");
            }
        }
    }
}
