/*
 * Starts StageActivity through Robolectric and checks that its view is the content frame's first
 * child, shows the activity's stage, and stays that child after a pause and resume.
 */
package com.mediatek.ngin3d.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {

    @Test
    public void showsItsStageViewThroughPauseAndResume() {
        // setup() runs create, start and resume before the assertions.
        ActivityController<StageActivity> controller = Robolectric.buildActivity(StageActivity.class).setup();
        StageActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.view, content.getChildAt(0));
        assertNotNull(activity.stage);
        assertSame(activity.stage, activity.view.getStage());

        controller.pause().resume();
        assertSame(activity.view, content.getChildAt(0));
    }
}
