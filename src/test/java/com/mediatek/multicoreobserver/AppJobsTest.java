/*
 * Drives the app end to end under Robolectric through the launcher, the configure screen, the
 * overlay window, the measuring service and the GL graph view, and checks what each user action
 * produces. setUp points CPUUtility's static stat path and core count at a temp file and 8 cores,
 * installs fixed CPU info, starts MCOService and counts its status broadcasts, and tearDown undoes
 * each of these. A test moves time forward with tick(), which rewrites the stat file and runs the
 * main looper until the next broadcast, and then calls the view's renderer by hand to apply it.
 * Helpers read private fields and the presentation node by reflection to see the values that would
 * be drawn.
 */
package com.mediatek.multicoreobserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mediatek.ngin3d.Actor;
import com.mediatek.ngin3d.ActorPresentation;
import com.mediatek.ngin3d.BroadcastSender;
import com.mediatek.ngin3d.CpuFreqHistoryImage;
import com.mediatek.ngin3d.CpuGraphView;
import com.mediatek.ngin3d.CpuInfo;
import com.mediatek.ngin3d.CpuInfoEntry;
import com.mediatek.ngin3d.CpuStatus;
import com.mediatek.ngin3d.LogHelper;
import com.mediatek.ngin3d.MaterialNode;
import com.mediatek.ngin3d.McoLayout;
import com.mediatek.ngin3d.Property;
import com.mediatek.ngin3d.Text;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * What the app does for its user, driven through its own classes. An 8-core device is assumed,
 * /proc/stat is a file the test advances (core j is 10 * j + offset percent busy at each tick) and
 * the CPU info is set up front. The view's renderer is driven by hand, as its GL thread does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private static final int CORES = 8;
    /**
     * The broadcast action that both the tick counter and the service test listen on.
     */
    private static final String UPDATE = "com.mediatek.multicoreobserver.MCOStatus.STATUS_UPDATE";

    /**
     * Every GL call on this proxy returns null, so the renderer's callbacks can run with no GL
     * context behind them.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    private Application app;
    /**
     * The original stat path, put back in tearDown.
     */
    private Object statPath;
    private File stat;
    /**
     * Cumulative busy counters per core, as written to the stat file.
     */
    private final long[] busy = new long[CORES];
    /**
     * Cumulative total counter shared by all cores; it rises by 100 each tick, so a core's busy
     * rise reads directly as a percent.
     */
    private long total;
    /**
     * Counts every status broadcast; awaitTick waits for it to change.
     */
    private int ticks;
    private final BroadcastReceiver tickCounter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ticks++;
        }
    };
    private MCOService service;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CpuGraphView view;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Overlays are allowed by default; the configure-screen test turns this off to reach the
        // permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        // The core count and stat path are replaced before the service is set up, and writing the
        // file now gives every core zero counters as the baseline.
        setStatic("coreCount", CORES);
        statPath = getStatic("statPath");
        stat = File.createTempFile("stat", "");
        setStatic("statPath", stat.getPath());
        writeStat();

        // Every core gets the same fields, so the title reads Chip9 over 64bit and every core
        // label reads CA53, which the tick and settings tests expect.
        CpuInfo info = new CpuInfo();
        for (int j = 0; j < CORES; j++) {
            CpuInfoEntry entry = new CpuInfoEntry(info, "CPU" + j);
            entry.put("processor", "" + j);
            entry.put("Hardware", "Chip9");
            entry.put("CPU architecture", "8");
            entry.put("CPU implementer", "0x41");
            entry.put("CPU part", "0xd03");
            info.entries.put(entry.getName(), entry);
        }
        CpuStatus.setCpuInfo(info);
        service = Robolectric.setupService(MCOService.class);
        // Registered after the service exists so that every later broadcast is counted.
        BroadcastSender.getInstance(app).registerReceiver(tickCounter, new IntentFilter(UPDATE));
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null in tests that never open the configure screen.
        if (controller != null) {
            controller.destroy();
        }
        service.onDestroy();
        BroadcastSender.getInstance(app).unregisterReceiver(tickCounter);
        // coreCount goes back to 0 and the CPU info is cleared so no test sees another's setup.
        setStatic("statPath", statPath);
        setStatic("coreCount", 0);
        CpuStatus.clearCpuInfo();
    }

    @Test
    public void launcherOpensTheConfigureScreenAndCloses() {
        // The launcher icon's intent must resolve to LauncherActivity.
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(icon, 0).activityInfo.name);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher forwards to the configure action, which must resolve to MainActivity, and
        // finishes itself.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.mediatek.multicoreobserver.configure", next.getAction());
        assertEquals(MainActivity.class.getName(), app.getPackageManager()
                .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void configureScreenShowsTheSettingsAsksForOverlaysAndBackGoesHome() {
        // With overlays denied, opening the screen shows a dialog asking for the permission.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        // Default settings: display off, type and history on, bar animation off, opacity stored as
        // 0.
        assertFalse(((SwitchPreference) main.findPreference("mco_display")).isChecked());
        assertTrue(((CheckBoxPreference) main.findPreference("mco_type")).isChecked());
        assertTrue(((CheckBoxPreference) main.findPreference("mco_history")).isChecked());
        assertFalse(((CheckBoxPreference) main.findPreference("mco_bar_animation")).isChecked());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("mco_opacity", -1));
        assertNotNull(seekBar());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button, once its posted work runs, opens the system overlay permission
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(main).getNextStartedActivity().getAction());

        // Back sends the user to the home screen and leaves the activity alive.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void displaySwitchAddsTheWindowAndBindsTheServiceAndOffUndoesIt() {
        showOverlay();
        assertTrue(main.overlayView.isAttachedToWindow());
        // Turning the display on binds the service exactly once and enables the opacity setting.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(main.findPreference("mco_opacity").isEnabled());
        // The switch stays disabled until the view has drawn and shown the hardware.
        assertFalse(main.findPreference("mco_display").isEnabled());
        // One frame plus one tick is enough for the switch to become usable again.
        view.onDrawFrame(gl);
        tick(10);
        assertTrue(main.findPreference("mco_display").isEnabled());

        // Earlier stop requests are drained so the next one seen comes from turning the display
        // off.
        while (shadowOf(app).getNextStoppedService() != null) {
            // drop the stop that the layout's start from a known state made
        }
        click("mco_display");
        idle();
        assertFalse(main.overlayView.isAttachedToWindow());
        // Turning the display off detaches the window, drops the binding, stops the service and
        // disables the settings that depend on the display.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(MCOService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(main.findPreference("mco_type").isEnabled());
        assertFalse(main.findPreference("mco_history").isEnabled());
    }

    @Test
    public void serviceMeasuresEveryCoreEachSecondAndBroadcastsIt() {
        final List<CpuStatus> received = new ArrayList<CpuStatus>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries a CpuStatus parcel under the "mco" extra.
                received.add((CpuStatus) intent.getParcelableExtra("mco"));
            }
        };
        BroadcastSender.getInstance(app).registerReceiver(receiver, new IntentFilter(UPDATE));
        // onBind is called directly here, standing in for a system bind.
        service.onBind(new Intent(app, MCOService.class));
        tick(10);
        tick(20);
        BroadcastSender.getInstance(app).unregisterReceiver(receiver);

        // tick(10) adds 10 + 10 * j of 100 to core j, giving 10 to 80 percent; tick(20) gives 20
        // to 90.
        assertEquals(2, received.size());
        assertArrayEquals(new float[] {10, 20, 30, 40, 50, 60, 70, 80},
                received.get(0).getUsage(), 0.01f);
        assertArrayEquals(new float[] {20, 30, 40, 50, 60, 70, 80, 90},
                received.get(1).getUsage(), 0.01f);

        // A start on top of the bind runs no second loop: still one status a second.
        service.onStartCommand(new Intent(app, MCOService.class), 0, 1);
        idle();
        // Three seconds of looper time must give exactly three more broadcasts, so the start did
        // not add a second loop.
        int count = ticks;
        idleFor(3000);
        assertEquals(count + 3, ticks);
    }

    @Test
    public void eachTickMovesBarsAndGraphsAndTheTitleAndNotificationShowTheHardware()
            throws Exception {
        showOverlay();
        // The first frame runs before the tick and the second frame draws the tick's values.
        view.onDrawFrame(gl);
        tick(10);
        view.onDrawFrame(gl);

        Actor[] bars = (Actor[]) field(view, "cpuBars");
        // Usage is rendered as a fraction: core 0 at 10 percent gives 0.1, core 7 at 80 percent
        // gives 0.8.
        assertEquals(0.1f, rendered(bars[0], "M_DATAINFO_PERCENT"), 1e-5f);
        assertEquals(0.8f, rendered(bars[7], "M_DATAINFO_PERCENT"), 1e-5f);
        // Core 7's history graph holds the same 0.8 as its newest sample.
        CpuFreqHistoryImage graph = ((CpuFreqHistoryImage[]) field(view, "historyBars"))[7];
        assertEquals(0.8f, latest(graph), 1e-5f);

        // Title and subtitle come from the Hardware and CPU architecture fields installed in
        // setUp.
        Object title = field(view, "titleBar");
        assertEquals("Chip9", field(title, "title"));
        assertEquals("64bit", field(title, "subtitle"));
        // The foreground notification names the app and the hardware.
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.running) + " Chip9",
                running.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void typeAnimationOpacityAndHistorySettingsTakeEffect() throws Exception {
        showOverlay();
        view.onDrawFrame(gl);
        tick(10);
        view.onDrawFrame(gl);

        // Type: the core labels show the part names, or nothing.
        Text label = ((Text[]) field(view, "barLabels"))[0];
        // Passing Text.class makes field() read the static property rather than a field of a Class
        // object.
        Property textProperty = (Property) field(Text.class, "PROP_TEXT");
        assertEquals("CA53", label.getValue(textProperty));
        // Unchecking type clears every label to an empty string.
        click("mco_type");
        assertEquals("", label.getValue(textProperty));

        // Animation: a bar glides from its last value to the new one over 220 ms of frames.
        click("mco_bar_animation");
        Actor bar = ((Actor[]) field(view, "cpuBars"))[0];
        // tick(20) moves core 0 from 10 to 20 percent, but the frame right after still shows 0.1.
        tick(20);
        view.onDrawFrame(gl);
        assertEquals(0.1f, rendered(bar, "M_DATAINFO_PERCENT"), 1e-5f);
        // Half of the 220 ms has passed, so the bar sits halfway, at 0.15.
        idleFor(110);
        view.onDrawFrame(gl);
        assertEquals(0.15f, rendered(bar, "M_DATAINFO_PERCENT"), 1e-5f);
        // At 230 ms the glide is over and the bar shows the new 0.2.
        idleFor(120);
        view.onDrawFrame(gl);
        assertEquals(0.2f, rendered(bar, "M_DATAINFO_PERCENT"), 1e-5f);

        // Opacity: the seek bar value is taken from 255.
        seekBar().setProgress(55);
        assertEquals(55, PreferenceManager.getDefaultSharedPreferences(app).getInt("mco_opacity", 0));
        // 255 - 55 = 200.
        assertEquals(200, bar.getValue(Actor.PROP_OPACITY));

        // History: off hides the graphs and shrinks the view; the setting is locked until the
        // resize is done.
        click("mco_history");
        // Turning history off hides every graph at once and locks the setting.
        CpuFreqHistoryImage graph = ((CpuFreqHistoryImage[]) field(view, "historyBars"))[0];
        assertEquals(false, graph.getValue(Actor.PROP_VISIBLE));
        assertFalse(main.findPreference("mco_history").isEnabled());
        idle();
        // After the posted resize runs, the view is 153 dp high.
        assertEquals((int) LogHelper.dpToPx(153, main), view.getHeight());
        // By 800 ms more the resize has finished and the setting is unlocked.
        idleFor(800);
        assertTrue(main.findPreference("mco_history").isEnabled());
    }

    @Test
    public void draggingMovesTheWindowDoubleTapCompactsAndTheCloseButtonFinishes()
            throws Exception {
        showOverlay();
        view.onDrawFrame(gl);
        McoLayout layout = main.overlayView;

        // A drag from (40, 50) to (90, 80) moves the window by the finger's travel: x becomes 90 -
        // 40 = 50, and y becomes 80 - 50 less the status bar height.
        touch(layout, MotionEvent.ACTION_DOWN, 40, 50, 0);
        touch(layout, MotionEvent.ACTION_MOVE, 90, 80, 20);
        touch(layout, MotionEvent.ACTION_UP, 90, 80, 40);
        assertEquals(50, layout.getLayoutParams().x);
        assertEquals(80 - 50 - layout.getStatusBarHeight(), layout.getLayoutParams().y);

        // Two taps 150 ms apart at y = 100 shrink the view to 32 dp high.
        touch(layout, MotionEvent.ACTION_DOWN, 20, 100, 1000);
        touch(layout, MotionEvent.ACTION_UP, 20, 100, 1050);
        touch(layout, MotionEvent.ACTION_DOWN, 20, 100, 1150);
        touch(layout, MotionEvent.ACTION_UP, 20, 100, 1200);
        assertEquals((int) LogHelper.dpToPx(32f, main), view.getLayoutParams().height);
        // A second double tap, this time at y = 10, leaves the view 170 dp wide.
        touch(layout, MotionEvent.ACTION_DOWN, 20, 10, 2000);
        touch(layout, MotionEvent.ACTION_UP, 20, 10, 2050);
        touch(layout, MotionEvent.ACTION_DOWN, 20, 10, 2150);
        touch(layout, MotionEvent.ACTION_UP, 20, 10, 2200);
        assertEquals((int) LogHelper.dpToPx(170f, main), view.getLayoutParams().width);
        // The posted layout runs and the renderer is given the new size before drawing, so the
        // close button lies where the taps below expect it.
        idle();
        view.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        view.onDrawFrame(gl);

        // The close button sits right of the 128 dp title, 30 dp high.
        int x = (int) LogHelper.dpToPx(128f, main) + 3 * (int) LogHelper.dpToPx(6f, main);
        int y = (int) LogHelper.dpToPx(15f, main);
        Actor close = (Actor) field(view, "closeButton");
        // Pressing marks the close button dirty but finishes nothing; only the release finishes
        // the activity.
        assertFalse(close.isDirty());
        touch(layout, MotionEvent.ACTION_DOWN, x, y, 3000);
        assertTrue(close.isDirty());
        assertFalse(main.isFinishing());
        touch(layout, MotionEvent.ACTION_UP, x, y, 3100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void historySurvivesRecreation() throws Exception {
        showOverlay();
        view.onDrawFrame(gl);
        tick(10);
        tick(20);
        CpuFreqHistoryImage graph = ((CpuFreqHistoryImage[]) field(view, "historyBars"))[3];
        // The samples are cloned so that later changes to the graph cannot alter this copy.
        float[] samples = graph.getSamples().clone();
        int index = graph.getSampleIndex();

        // The recreated activity is given focus as open() does, and the idle lets its overlay be
        // rebuilt.
        controller.recreate();
        main = controller.get();
        main.onWindowFocusChanged(true);
        idle();
        CpuGraphView again = graphView();
        assertTrue(again != view);
        graph = ((CpuFreqHistoryImage[]) field(again, "historyBars"))[3];
        assertEquals(index, graph.getSampleIndex());
        assertArrayEquals(samples, graph.getSamples(), 0f);
        // Core 3's newest sample is the tick(20) value: 20 + 30 = 50 percent, or 0.5.
        assertEquals(0.5f, latest(graph), 1e-5f);
    }

    @Test
    public void screenOffPausesAndScreenOnResumesRendering() throws Exception {
        showOverlay();
        view.onDrawFrame(gl);
        tick(10);
        view.onDrawFrame(gl);
        Actor bar = ((Actor[]) field(view, "cpuBars"))[0];

        // The service still broadcasts while the screen is off, since tick returns, but the drawn
        // bar stays at 0.1.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        tick(20);
        view.onDrawFrame(gl);
        assertEquals(0.1f, rendered(bar, "M_DATAINFO_PERCENT"), 1e-5f);

        // Screen on lets the next frame pick up the latest value, 0.2.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        view.onDrawFrame(gl);
        assertEquals(0.2f, rendered(bar, "M_DATAINFO_PERCENT"), 1e-5f);
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Focus is given by hand, as Robolectric's setup does not give it.
        main.onWindowFocusChanged(true);
    }

    /**
     * Opens the configure screen and turns the display on. The system's part is played here:
     * the service's binder is handed to Robolectric, and the view's surface is created.
     */
    private void showOverlay() {
        open();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MCOService.class),
                service.onBind(new Intent(app, MCOService.class)));
        click("mco_display");
        idle();
        view = graphView();
        view.onSurfaceCreated(gl, null);
        view.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        // The service's first tick, 10 ms after the bind, finds all cores idle.
        if (ticks == 0) {
            awaitTick();
        }
    }

    private CpuGraphView graphView() {
        // The graph view is the first child of the overlay layout's first child.
        return (CpuGraphView) ((ViewGroup) main.overlayView.getChildAt(0)).getChildAt(0);
    }

    /**
     * Finds the preference row by key in the screen's list and clicks it as the user would; an
     * unknown key fails the test with the key as the message.
     */
    private void click(String key) {
        ListView list = main.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(key);
    }

    private SeekBar seekBar() {
        // Builds the opacity preference's row view and takes its seek bar.
        return (SeekBar) main.findPreference("mco_opacity").getView(null, main.getListView())
                .findViewById(android.R.id.progress);
    }

    private static void touch(McoLayout layout, int action, float x, float y, long time) {
        // The down time is 0 for every event and the event time is the given time, so the tap
        // timing is set by the time argument alone.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        layout.onTouchEvent(event);
        event.recycle();
    }

    /** Runs the service's next tick, with core j at offset + 10 * j percent since the last. */
    private void tick(int offset) {
        // Example with offset 10: core 3's busy count rises by 40 and its idle by 60, which reads
        // as 40 percent.
        total += 100;
        for (int j = 0; j < CORES; j++) {
            busy[j] += offset + 10 * j;
        }
        writeStat();
        awaitTick();
    }

    /** Runs the main looper's tasks in time order until the service has broadcast once more. */
    private void awaitTick() {
        int count = ticks;
        // Runs one task at a time so it stops right after the broadcast; after 100 tasks with no
        // broadcast the test fails with "no tick".
        for (int task = 0; ticks == count; task++) {
            assertTrue("no tick", task < 100);
            shadowOf(Looper.getMainLooper()).runToNextTask();
        }
    }

    private void writeStat() {
        // The stat file has an aggregate line with zeros, one line per core with busy, two zeros
        // and idle, and an intr line. For example, after tick(10) core 2's line is "cpu2 30 0 0
        // 70".
        StringBuilder text = new StringBuilder("cpu  0 0 0 0\n");
        for (int j = 0; j < CORES; j++) {
            text.append("cpu").append(j).append(' ').append(busy[j]).append(" 0 0 ")
                    .append(total - busy[j]).append('\n');
        }
        try {
            FileWriter writer = new FileWriter(stat);
            writer.write(text + "intr 0\n");
            writer.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static float latest(CpuFreqHistoryImage graph) {
        int length = graph.getSamples().length;
        // The newest sample sits just before the sample index, wrapping at the end: with length 4
        // and index 0, it is element 3.
        return graph.getSamples()[(graph.getSampleIndex() + length - 1) % length];
    }

    /** A material value as the renderer holds it. */
    private static float rendered(Actor actor, String name) throws Exception {
        // getNode is private, so it is made accessible and invoked on the actor's presentation.
        Method node = ActorPresentation.class.getDeclaredMethod("getNode");
        node.setAccessible(true);
        return ((MaterialNode) node.invoke(actor.getPresentation())).getAppearance().getFloat(name);
    }

    /** A field of an object, or a static one of a class, whatever its access. */
    private static Object field(Object target, String name) throws Exception {
        // A Class target means a static field of that class, read with a null receiver; otherwise
        // the field is searched from the object's class upward through each superclass.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object getStatic(String name) throws Exception {
        // Statics live on CPUUtility, so they are read through field() with the class as target.
        return field(CPUUtility.class, name);
    }

    private static void setStatic(String name, Object value) throws Exception {
        // Only CPUUtility's own declared fields are written, with a null receiver because they are
        // static.
        Field field = CPUUtility.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
