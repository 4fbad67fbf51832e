/*
 * Checks the animation layer without drawing anything. It covers easing curves read through an
 * Interpolator on a Timeline, TimedAnimation and AnimationGroup run frame by frame from the shared
 * Clock, and property changes held back between Animation.newSequence and endGroup. Each frame is
 * simulated by advancing the Robolectric clock and then resetting the Clock. Listeners write
 * "name:event" strings into one list, so a whole run can be compared as a single string. The
 * ticker set through Animation.setTicker is static, so clearTicker removes it after every test.
 */
package com.mediatek.ngin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    /**
     * Shared log for all listeners in a test; JUnit creates a new instance for each test method,
     * so it starts empty every time.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Counts onReady calls, either on the ticker installed by countTicks or on the engine listener
     * in the transaction test.
     */
    private int ticks;

    @After
    public void clearTicker() {
        // Without this, the static ticker of one test, which holds this instance's counter, would
        // go on receiving frame requests in later tests.
        Animation.setTicker(null);
    }

    /**
     * Sets a fraction directly on a timeline that is never started, then reads the eased value the
     * interpolator derives from it.
     */
    private static float eased(EasingType easing, float fraction) {
        Timeline timeline = new Timeline(1000);
        timeline.setProgress(fraction);
        return new Interpolator(timeline, easing).getEasedValue();
    }

    /** A TimedAnimation without an actor that logs its events as "name:event". */
    private TimedAnimation animation(final String name, int duration) {
        // Returning null leaves the animation with no actor to move, so only the listener below
        // observes it.
        TimedAnimation animation = new TimedAnimation(duration, EasingType.LINEAR) {
            @Override
            public Actor getActor() {
                return null;
            }
        };
        animation.addListener(new AnimationListener() {
            @Override
            public void onStarted(AnimationBase a) {
                events.add(name + ":start");
            }

            @Override
            public void onFrame(AnimationBase a, int frame) {
                events.add(name + ":" + frame);
            }

            @Override
            public void onPaused(AnimationBase a) {
                events.add(name + ":pause");
            }

            @Override
            public void onCompleted(AnimationBase a) {
                events.add(name + ":done");
            }
        });
        return animation;
    }

    /** One engine frame, ms after the previous one. */
    private static void frameAfter(int ms) {
        // Under Robolectric the sleep advances the simulated clock instead of blocking, so each
        // step is exactly ms.
        SystemClock.sleep(ms);
        // Resetting the shared Clock lets running animations take a frame at the new time; the
        // frame numbers logged in the tests follow from it.
        Clock.getInstance().reset();
    }

    private void countTicks() {
        // Counts frame requests, so a test can see whether an animation still asks for another
        // frame.
        Animation.setTicker(new Listener() {
            @Override
            public void onReady() {
                ticks++;
            }
        });
    }

    @Test
    public void interpolatorFollowsItsEasingCurve() {
        // In-out quadratic is 2t² up to one half, so 2 × 0.25² = 0.125; by symmetry it gives 1 −
        // 0.125 = 0.875 at 0.75.
        assertEquals(0.125f, eased(EasingType.EASE_IN_OUT_QUAD, 0.25f), 1e-6f);
        assertEquals(0.875f, eased(EasingType.EASE_IN_OUT_QUAD, 0.75f), 1e-6f);
        // At 0.5 the bounce is on its second arc: t − 1.5/2.75 ≈ −0.04545, and 7.5625 × 0.04545² +
        // 0.75 = 0.765625.
        assertEquals(0.765625f, eased(EasingType.EASE_OUT_BOUNCE, 0.5f), 1e-6f);
        assertEquals(1f, eased(EasingType.EASE_OUT_BOUNCE, 1f), 1e-6f);
    }

    @Test
    public void curvesKeepTheirShapeByName() {
        // Out is the mirror of in; in-out passes the middle at one half without a jump.
        assertEquals(1 - eased(EasingType.EASE_IN_CIRC, 0.3f), eased(EasingType.EASE_OUT_CIRC, 0.7f), 1e-6f);
        // The first half of in-out is the in curve run at double speed and halved, so its value at
        // 0.25 is in(0.5)/2.
        assertEquals(eased(EasingType.EASE_IN_CIRC, 0.5f) / 2, eased(EasingType.EASE_IN_OUT_CIRC, 0.25f), 1e-6f);
        assertEquals(0.5f, eased(EasingType.EASE_IN_OUT_CIRC, 0.5f), 1e-6f);
        // Both in-out curves pass exactly 0.5 at the middle; the 0.499 check, with a 0.01
        // tolerance, shows the elastic one does not jump just before it.
        assertEquals(0.5f, eased(EasingType.EASE_IN_OUT_ELASTIC, 0.5f), 1e-6f);
        assertEquals(0.5f, eased(EasingType.EASE_IN_OUT_ELASTIC, 0.499f), 0.01f);
    }

    @Test
    public void timedAnimationRunsOnTheClockAndFiresItsListeners() {
        countTicks();
        TimedAnimation a = animation("a", 100);
        final List<Float> values = new ArrayList<Float>();
        // The interpolator reports each frame's eased value; with LINEAR easing these equal the
        // plain progress.
        a.interpolator.addListener(new InterpolatorListener() {
            public void onStart() {
            }

            public void onUpdate(float value) {
                values.add(value);
            }

            public void onRepeat(int frameCount) {
            }

            public void onPause() {
            }
        });

        a.start();
        assertTrue(a.isRunning());
        // start() alone has already asked the ticker for one frame, before any frame has run.
        assertEquals(1, ticks);
        frameAfter(0);
        // Frames at 0 and 40 ms give frame numbers 0 and 40; 40 of the 100 ms duration is progress
        // 0.4.
        frameAfter(40);
        assertEquals(0.4f, a.getProgress(), 1e-6f);
        // Another 100 ms brings the elapsed time to 140, past the 100 ms duration, so the frame is
        // clamped to 100, progress is 1 and the animation completes in that same frame.
        frameAfter(100);
        assertFalse(a.isRunning());
        assertEquals(1f, a.getProgress(), 1e-6f);
        assertEquals("[a:start, a:0, a:40, a:100, a:done]", events.toString());
        assertEquals("[0.0, 0.4, 1.0]", values.toString());
        // Frames were requested until the end.
        assertEquals(3, ticks);
    }

    @Test
    public void pausedTimeIsLeftOut() {
        TimedAnimation a = animation("a", 100);
        a.start();
        frameAfter(0);
        // Frames at 0 and 20 ms log a:0 and a:20.
        frameAfter(20);
        // The engine's pause stops the clock; the animation's own pause stops the timeline.
        Clock.getInstance().pause();
        // While the clock is paused, 500 ms pass but the frame still reports 20, so the log gets a
        // second a:20.
        frameAfter(500);
        Clock.getInstance().resume();
        // After the clock resumes only the 10 ms since then count: 20 + 10 = 30, not 530.
        frameAfter(10);
        assertEquals(30, a.getCurrentFrame());
        // The animation's own pause logs a:pause and then no frames at all during the next 500 ms.
        a.pause();
        frameAfter(500);
        a.resume();
        // The first frame after resume repeats 30, then 10 more ms give 40; the 500 ms pause is
        // again left out.
        frameAfter(0);
        frameAfter(10);
        assertEquals(40, a.getCurrentFrame());
        // 100 ms more would reach 140, so the frame clamps to the 100 ms duration and the
        // animation completes.
        frameAfter(100);
        assertEquals("[a:start, a:0, a:20, a:20, a:30, a:pause, a:30, a:40, a:100, a:done]",
                events.toString());
    }

    @Test
    public void groupRunsItsMembers() {
        // Members go straight into the children list, before the copy is taken or anything starts.
        AnimationGroup group = new AnimationGroup();
        group.children.add(animation("a", 100));
        group.children.add(animation("b", 200));
        group.addListener(new AnimationListener() {
            @Override
            public void onCompleted(AnimationBase animation) {
                events.add("group:done");
            }
        });
        // The copy is taken before the group runs, and its duration is still checked after the
        // original has finished.
        AnimationGroup copy = group.copyGroup();

        group.start();
        // The group lasts as long as its longest member: max(100, 200) = 200.
        assertEquals(200, group.getDuration());
        frameAfter(0);
        frameAfter(100);
        // At 100 ms member a is at its end, but the group goes on for b.
        assertTrue(group.isRunning());
        // At 200 ms a logs frame 100 again and only now completes; then b reaches 200 and
        // completes, and the group's completion comes last.
        frameAfter(100);
        assertFalse(group.isRunning());
        // The shorter member holds its last frame until the group ends.
        assertEquals("[a:start, b:start, a:0, b:0, a:100, b:100, a:100, a:done, b:200, b:done, "
                + "group:done]", events.toString());

        // A copy runs as long as its members too.
        copy.start();
        assertEquals(200, copy.getDuration());
        frameAfter(0);
        frameAfter(100);
        assertTrue(copy.isRunning());
        frameAfter(100);
        assertFalse(copy.isRunning());
    }

    @Test
    public void interpolatorKeepsItsOwnListenerOnItsTimeline() {
        Timeline timeline = new Timeline(100);
        Interpolator interpolator = new Interpolator(timeline);
        interpolator.addListener(new InterpolatorListener() {
            public void onStart() {
                events.add("start");
            }

            public void onUpdate(float value) {
            }

            public void onRepeat(int frameCount) {
            }

            public void onPause() {
            }
        });
        // A copy moved to another timeline leaves the original's listener where it was.
        interpolator.copy().setTimeline(new Timeline(100));
        // Only one start is logged, so moving the copy to a new timeline did not take the listener
        // off the original timeline.
        timeline.start();
        assertEquals("[start]", events.toString());

        // Without a timeline the value is 0; the same timeline set again is followed once more.
        timeline.setProgress(0.5f);
        // With the timeline detached the eased value is 0, even though the timeline stands at 0.5.
        interpolator.setTimeline(null);
        assertEquals(0f, interpolator.getEasedValue(), 0f);
        // Setting the same timeline back reattaches the listener only once: the restart below logs
        // exactly one more start, not two.
        interpolator.setTimeline(timeline);
        timeline.pause();
        timeline.start();
        assertEquals("[start, start]", events.toString());
        timeline.pause();
    }

    @Test
    public void transactionDefersChangesUntilItsGroupEnds() {
        // The engine's listener is the ticker that the end of the group notifies.
        new PresentationEngine(new Stage(null)).setListener(new Listener() {
            @Override
            public void onReady() {
                ticks++;
            }
        });
        Actor actor = new Actor();
        Vector3 position = new Vector3(1, 2);

        // Inside the sequence a property change is held back: the actor returns the new value at
        // once, but no dirty value is marked, even after a flush.
        Animation.newSequence();
        actor.setPosition(position);
        Animation.flushCallbacks();
        // assertSame shows the actor keeps the very Vector3 it was given, not a copy.
        assertSame(position, actor.getValue(Actor.PROP_POSITION));
        assertFalse(actor.dirtyValueExists());

        // Ending the group notifies the engine's listener once, and only the following flush marks
        // the actor dirty.
        Animation.endGroup();
        assertEquals(1, ticks);
        Animation.flushCallbacks();
        assertTrue(actor.dirtyValueExists());

        // A group ended while the callbacks run waits for the next flush.
        final Actor later = new Actor();
        Animation.newSequence();
        // This callback opens and closes a group of its own while flushCallbacks is running it.
        Animation.getActive().add(new PendingCallback(null) {
            @Override
            protected void run() {
                Animation.newSequence();
                later.setPosition(new Vector3(3, 4));
                Animation.endGroup();
            }
        });
        Animation.endGroup();
        // The first flush runs the callback; the group that callback ends is queued behind the
        // flush in progress, so later stays clean until the second flush.
        Animation.flushCallbacks();
        assertFalse(later.dirtyValueExists());
        Animation.flushCallbacks();
        assertTrue(later.dirtyValueExists());
    }
}
