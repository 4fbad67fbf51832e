/*
 * Runs a StageWallpaperService engine through its lifecycle on a fake surface. Through the private
 * glThread field, it checks that the GL thread starts with onCreate, survives surface and
 * visibility changes, and has ended by the time onDestroy returns.
 */
package com.mediatek.ngin3d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.mediatek.ngin3d.android.StageWallpaperService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void engineLifecycleDrivesItsGlThread() throws Exception {
        WallpaperService service = Robolectric.setupService(StageWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();

        engine.onCreate(holder);
        Field field = GLWallpaperEngine.class.getDeclaredField("glThread");
        field.setAccessible(true);
        // The field is looked up on GLWallpaperEngine, the class that declares it, and read from
        // this engine.
        Thread thread = (Thread) field.get(engine);
        assertTrue(thread.isAlive());

        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 480);
        engine.onVisibilityChanged(true);
        // The first hide after a surface change is skipped; the second waits until the thread
        // has paused, before it ever touches EGL.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(false);
        assertTrue(thread.isAlive());

        engine.onSurfaceDestroyed(holder);
        // isAlive is checked right after onDestroy, so onDestroy must wait for the GL thread to
        // end.
        engine.onDestroy();
        assertFalse(thread.isAlive());
    }
}
