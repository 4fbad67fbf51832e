package com.mediatek.ngin3d;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class of animations.
 *
 * Animations are kept on a per-thread stack: a group is started with
 * {@link #newGroup()} or {@link #newSequence()} and closed with {@link #endGroup()}.
 */
public abstract class Animation {
    /**
     * Each thread has its own group stack, but activeCallbacks and pendingCallbacks are shared by
     * all threads.
     */
    private static ThreadLocal threadStacks = new ThreadLocal();

    private static Stack threadStack() {
        Stack stack = (Stack) threadStacks.get();
        if (stack == null) {
            stack = new Stack();
            threadStacks.set(stack);
        }
        return stack;
    }

    /**
     * Copy-on-write lets flushCallbacks iterate while other threads add, without a
     * ConcurrentModificationException.
     */
    private static List activeCallbacks = new CopyOnWriteArrayList();
    private static List pendingCallbacks = new CopyOnWriteArrayList();

    protected static List getActive() {
        return activeCallbacks;
    }

    private static void pushAnimation(Animation a) {
        threadStack().push(a);
    }

    /**
     * The default is 2000 ms.
     */
    protected int duration = 2 * 1000;
    protected Runnable endAction;
    protected EasingType easingType = EasingType.EASE_IN_OUT_QUAD;

    /**
     * Fetch the current animation if any
     */
    public static Animation current() {
        Stack stack = threadStack();
        if (stack.isEmpty()) {
            return null;
        }
        return (Animation) stack.peek();
    }

    /**
     * Start a new group and make it the current animation.
     * Use {@link #endGroup()} to close it.
     */
    public static SequenceAnimation newGroup() {

        SequenceAnimation animation = new SequenceAnimation();
        pushAnimation(animation);
        return animation;
    }

    /**
     * Start a new sequence and make it the current animation.
     * Use {@link #endGroup()} to close it.
     */
    public static Transaction newSequence() {
        Transaction animation = new Transaction();
        pushAnimation(animation);
        return animation;
    }

    /**
     * Set the animation duration, assuming it is the 'current' animation.
     *
     * @param duration duration of the animation, in milliseconds.
     */
    public static void setDuration(int duration) {
        // Does nothing when no group is open on this thread.
        Animation animation = Animation.current();
        if (animation != null) {
            animation.duration = duration;
        }
    }

    /**
     * Assign an action for this animation, assuming it is the 'current' animation.
     *
     * @param action action executed when finishing the animation.
     */
    public static void setEndAction(Runnable action) {
        Animation animation = Animation.current();
        if (animation != null) {
            animation.endAction = action;
        }
    }

    /**
     * Close the current group. When the outermost group ends, the collected
     * callbacks become pending and the ticker is notified.
     */
    public static void endGroup() {
        Stack stack = threadStack();
        // Throws EmptyStackException when there is no matching newGroup or newSequence.
        stack.pop();

        // Only the outermost endGroup moves the active list to pending. Nested ends just pop.
        if (stack.isEmpty()) {
            // Sequence completing. Each is moved on its own, so one another thread adds
            // meanwhile stays active for the next end.
            for (Object callback : activeCallbacks) {
                pendingCallbacks.add(callback);
                activeCallbacks.remove(callback);
            }

            // If no ticker is set, the callbacks wait until flushCallbacks is called.
            if (ticker != null) {
                ticker.onReady();
            }
        }
    }

    private static Listener ticker;

    /**
     * Every element must be a PendingCallback, or the cast fails. Each is removed once it has run;
     * callbacks that become pending meanwhile wait for the next flush.
     */
    public static void flushCallbacks() {
        for (Object object : pendingCallbacks) {
            PendingCallback callback = (PendingCallback) object;
            callback.run();
            pendingCallbacks.remove(object);
        }
    }

    public static void setTicker(Listener listener) {
        ticker = listener;
    }

    /**
     * Asks the ticker for a frame, in which the running timelines advance.
     */
    static void tick() {
        if (ticker != null) {
            ticker.onReady();
        }
    }

    public abstract void apply(Actor actor, Property property, Object value);
}
