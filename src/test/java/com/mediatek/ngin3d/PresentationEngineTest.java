/*
 * Drives a StageView's renderer by hand with a GL10 proxy that answers null to every call. It
 * checks what the presentation layer builds from the stage: presentations for actors, texture and
 * plane sizes, positions, material opacity, camera settings, screenshots and hit tests.
 * renderOneFrame runs the created, changed and draw callbacks once before each test, so every test
 * starts from a realized stage holding one image. Results are read through each actor's
 * presentation and its material node, never through GL.
 */
package com.mediatek.ngin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresentationEngineTest {
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return null;
                }
            });
    private Stage stage;
    private StageView view;
    private Image image;

    /** A 40x20 image centred on (100, 50) of a 320x480 surface. */
    @Before
    public void renderOneFrame() {
        stage = new Stage(new DirectExecutor());
        image = Image.createFromBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        image.setPosition(new Vector3(100, 50));
        stage.add(image);
        view = new StageView(RuntimeEnvironment.getApplication(), stage, true);
        // The callbacks run in the order a GL thread would call them; the first draw realizes the
        // stage and creates the presentations.
        view.onSurfaceCreated(gl, null);
        view.onSurfaceChanged(gl, 320, 480);
        view.onDrawFrame(gl);
    }

    @After
    public void clearTicker() {
        // Clears the static ticker, so nothing this test's frames left there reaches the next
        // test.
        Animation.setTicker(null);
    }

    private PlanePresentation plane(Image actor) {
        return (PlanePresentation) actor.getPresentation();
    }

    @Test
    public void framesRealizeTheStageAndShowImagesAtTheirBitmapSize() {
        assertTrue(stage.isRealized());
        Image added = Image.createFromBitmap(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        stage.add(added);
        // An actor added after the last frame has no presentation until the next frame builds one.
        assertNull(added.getPresentation());

        view.onDrawFrame(gl);
        // Both the texture and the plane take the 64 × 32 pixel size of the bitmap.
        assertEquals(64f, plane(added).getTextureSize().width, 0f);
        assertEquals(32f, plane(added).getTextureSize().height, 0f);
        assertEquals(64f, plane(added).getSize().width, 0f);
    }

    @Test
    public void aRecreatedSurfaceRebuildsTheStageOnTheNewEngine() {
        Actor2 lost = image.getPresentation();
        // Repeating the surface callbacks acts as a lost and recreated GL surface: the image gets
        // a new presentation, and its x of 100 is set on that presentation again.
        view.onSurfaceCreated(gl, null);
        view.onSurfaceChanged(gl, 320, 480);
        view.onDrawFrame(gl);
        assertNotSame(lost, image.getPresentation());
        assertEquals(100f, image.getPresentation().getPosition(false).x, 0f);
    }

    @Test
    public void screenShotIsTheSurfaceSize() {
        Bitmap shot = view.getScreenShot();
        assertEquals(320, shot.getWidth());
        assertEquals(480, shot.getHeight());
    }

    @Test
    public void pausedViewAppliesNoChangesUntilResumed() {
        // While the view is paused, a draw leaves the presentation at x 100 even though the actor
        // was moved to (10, 20); after resume, the next draw applies the move.
        view.onPause();
        image.setPosition(new Vector3(10, 20));
        view.onDrawFrame(gl);
        assertEquals(100f, image.getPresentation().getPosition(false).x, 0f);

        view.onResume();
        view.onDrawFrame(gl);
        assertEquals(10f, image.getPresentation().getPosition(false).x, 0f);
        assertEquals(20f, image.getPresentation().getPosition(false).y, 0f);
    }

    @Test
    public void opacityScalesTheMaterialsOriginalOpacityWithoutCompounding() {
        // With 128 and then 51, the result is 51/255 = 0.2 of the material's opacity, not 0.2 ×
        // 128/255 ≈ 0.1, so each call starts again from the original opacity.
        image.setOpacity(128);
        view.onDrawFrame(gl);
        image.setOpacity(51);
        view.onDrawFrame(gl);
        AppearanceApi appearance = ((MaterialNode) plane(image).getNode()).getAppearance();
        assertEquals(0.2f, appearance.getFloat("M_OPACITY"), 1e-6f);
    }

    @Test
    public void fieldOfViewModeSetsThePerspectiveCameraInRadians() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // Records only projection-type and field-of-view calls, as the name plus its arguments;
        // all other calls are ignored.
        CameraApi camera = (CameraApi) Proxy.newProxyInstance(CameraApi.class.getClassLoader(),
                new Class<?>[] {CameraApi.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("setProjectionType")
                                || method.getName().equals("setFov")) {
                            calls.add(method.getName() + Arrays.toString(args));
                        }
                        return null;
                    }
                });
        PresentationEngine engine = (PresentationEngine) view.getPresentationEngine();
        // Reflection swaps the engine's private camera field for the recording proxy, so
        // setProjectionMode talks to it.
        Field field = PresentationEngine.class.getDeclaredField("camera");
        field.setAccessible(true);
        field.set(engine, camera);

        // Mode 0 sets only the projection type. Mode 1 sets type 1 and then a field of view of 40
        // degrees for index 0, passed in radians, about 0.698.
        engine.setProjectionMode(0);
        engine.setProjectionMode(1);
        assertEquals("[setProjectionType[0], setProjectionType[1], setFov[0, " + (float) Math.toRadians(40) + "]]",
                calls.toString());
    }

    @Test
    public void pickReportsTheHitPointOnThePlane() {
        // (90, 55) lies inside the 40 × 20 image centred on (100, 50), which spans x 80 to 120 and
        // y 40 to 60. The hit point comes back as that same point, with z 0.
        ActorState state = image.getPresentation().hitTest(new Vector3(90, 55), null);
        assertSame(image.getPresentation(), state.getActor());
        Vector3 hit = state.getHitPoint();
        assertEquals(90f, hit.x, 0.01f);
        assertEquals(55f, hit.y, 0.01f);
        assertEquals(0f, hit.z, 0.01f);
    }
}
