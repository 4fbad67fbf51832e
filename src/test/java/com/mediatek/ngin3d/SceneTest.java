/*
 * Builds CpuGraphView on a 480 × 800 surface with four cores forced, and runs its renderer by
 * hand. It then checks that changes to the view's actors reach their presentations: bar
 * percentages and opacity in material properties, visibility, the close button's hit area, the
 * text bitmap, and texture uploads. Private members of the view, and the bitmap of a text
 * presentation, are read through reflection by the field and getField helpers. Native graphics
 * mode makes Robolectric really draw into bitmaps, which the text test needs when it scans for
 * inked pixels.
 */
package com.mediatek.ngin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mediatek.multicoreobserver.CPUUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * CpuGraphView's scene, realized on its presentation engine by driving the view's renderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest {
    private CpuGraphView view;
    /**
     * Each GL call returns null, so nothing is drawn.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    @Before
    public void setUp() throws Exception {
        // Four cores give the layout with bars, labels and graphs on any host.
        setField(CPUUtility.class, null, "coreCount", 4);
        view = new CpuGraphView(RuntimeEnvironment.getApplication());
        view.onSurfaceCreated(gl, null);
        view.onSurfaceChanged(gl, 480, 800);
        view.onDrawFrame(gl);
        // Lets the bars' opening animation run to its end.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // This second frame applies whatever state the animation reached after the advanced
        // second.
        view.onDrawFrame(gl);
    }

    @After
    public void tearDown() throws Exception {
        // coreCount is static, so it is put back to 0 to keep the forced four cores out of other
        // test classes.
        setField(CPUUtility.class, null, "coreCount", 0);
    }

    @Test
    public void barsFollowSetPercent() throws Exception {
        // The percent must arrive in bar 1's material unchanged after one frame, hence the zero
        // tolerance.
        BarUsageImage bar = ((BarUsageImage[]) field("cpuBars"))[1];
        bar.setPercent(0.42f, false);
        view.onDrawFrame(gl);
        assertEquals(0.42f, appearance(bar).getFloat("M_DATAINFO_PERCENT"), 0f);
    }

    @Test
    public void closeButtonIsHitOnlyInsideItsBounds() throws Exception {
        Image close = (Image) field("closeButton");
        // Centred at (147, 15) and 30 px square at the default density.
        assertSame(close, close.hitTest(new Vector3(147, 15)));
        // The button spans x 132 to 162 and y 0 to 30. So (160, 28) is inside near a corner, (165,
        // 15) is 3 px to its right, and (147, 40) is 10 px below it.
        assertSame(close, close.hitTest(new Vector3(160, 28)));
        assertNull(close.hitTest(new Vector3(165, 15)));
        assertNull(close.hitTest(new Vector3(147, 40)));

        // Once hidden and drawn, the button no longer takes hits, even at its centre.
        close.setVisible(false);
        view.onDrawFrame(gl);
        assertNull(close.hitTest(new Vector3(147, 15)));
    }

    @Test
    public void opacityAndVisibilityReachThePresentations() throws Exception {
        Text label = ((Text[]) field("barLabels"))[0];
        CpuFreqHistoryImage graph = ((CpuFreqHistoryImage[]) field("historyBars"))[0];
        // With graphs shown the graphs carry the core names and the bar labels are hidden.
        assertFalse(label.getPresentation().isVisible());
        assertTrue(graph.getPresentation().isVisible());

        // Alpha 51 of 255 gives 0.2 in the material of the title bar, a graph and a label alike.
        view.setAlpha(51);
        // Showing the label here lets its visibility change be checked in the same frame as the
        // opacity.
        label.setVisible(true);
        view.onDrawFrame(gl);
        assertEquals(0.2f, appearance(view.titleBar).getFloat("M_OPACITY"), 1e-6f);
        assertEquals(0.2f, appearance(graph).getFloat("M_OPACITY"), 1e-6f);
        assertEquals(0.2f, appearance(label).getFloat("M_OPACITY"), 1e-6f);
        assertTrue(label.getPresentation().isVisible());
    }

    @Test
    public void textDrawsItsStringAndAcceptsEmpty() throws Exception {
        Text label = ((Text[]) field("barLabels"))[2];
        // Text is drawn into the presentation's private bitmap; any pixel with non-zero alpha
        // counts as ink.
        Bitmap bitmap = (Bitmap) getField(CanvasPresentation.class, label.getPresentation(), "bitmap");
        boolean inked = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                inked |= Color.alpha(bitmap.getPixel(x, y)) != 0;
            }
        }
        assertTrue(inked);
        assertTrue(label.getPresentation().getSize().width > 1);

        // An empty string still gives a presentation 1 px wide, not 0.
        label.setText("");
        view.onDrawFrame(gl);
        assertEquals(1f, label.getPresentation().getSize().width, 0f);
    }

    @Test
    public void sameBitmapSetAgainIsUploadedAgain() throws Exception {
        Image close = (Image) field("closeButton");
        Texture before = close.getPresentation().getTexture();
        // The view's closeBitmap is set again, and the next frame gives the presentation a
        // different texture instead of keeping the old one.
        close.setImageFromBitmap((Bitmap) field("closeBitmap"));
        view.onDrawFrame(gl);
        assertNotSame(before, close.getPresentation().getTexture());
    }

    private static AppearanceApi appearance(Actor actor) {
        // Goes from the actor to its presentation's material node, whose appearance holds the
        // properties the tests read.
        return ((MaterialNode) ((ActorPresentation) actor.getPresentation()).getNode()).getAppearance();
    }

    private Object field(String name) throws Exception {
        return getField(CpuGraphView.class, view, name);
    }

    /**
     * Reads a private field of the given class; a null owner reads a static field.
     */
    private static Object getField(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
