/*
 * Maps the linear fraction of a Timeline onto one of the EasingType curves and relays timeline
 * events to InterpolatorListeners. setTimeline attaches an InterpolatorTimelineListener to the
 * timeline; on each timeline update that listener calls getEasedValue and passes the result to
 * every entry in the listeners list, which it reads directly. The easing type is read afresh on
 * every call, while changing the timeline moves the attached listener to the new one.
 */
package com.mediatek.ngin3d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Interpolator for eased animation.
 * A number of easing functions are provided.
 */
public class Interpolator implements Cloneable {
    /**
     * Must be non-null whenever a timeline is set, because switching on a null enum in
     * getEasedValue throws NullPointerException.
     */
    private EasingType easingType;
    private Timeline timeline;
    /**
     * The listener registered on the current timeline, kept so setTimeline can remove exactly that
     * instance when the timeline changes.
     */
    private TimelineListener timelineListener;
    
    @Override
    protected Object clone() {
        // Delegates to copy, so clone also yields an interpolator bound to the same timeline with
        // its own timeline listener and an empty listener list.
        return copy();
    }

    
    /**
     * Creates a new Interpolator. Null Timeline & LINEAR easing type by default
     */
    public Interpolator() {
        // With no timeline, getEasedValue returns 0 until setTimeline is called.
        this(null);
    }

    /**
     * Create a new Interpolator with the specified timeline
     * LINEAR easing type by default
     * @param timeline specified timeline
     */
    public Interpolator(Timeline timeline) {
        this(timeline, EasingType.LINEAR);
    }

    /**
     * Create a new interpolator on the Timeline with the specified easing type
     * @param timeline Timeline to interpolate on
     * @param easingType Easing type
     */
    public Interpolator(Timeline timeline, EasingType easingType) {
        // The timeline is bound first; the field is still null here, so no earlier listener is
        // removed.
        setTimeline(timeline);
        setEasingType(easingType);
    }

    /**
     * Reads the timeline's fraction, normally 0 to 1, and returns the chosen curve's value there,
     * keeping no state between frames. easedValue starts at 1 because the EXPO and ELASTIC
     * branches with empty bodies leave it there at the end, where a formula need not land on 1
     * exactly: EASE_OUT_EXPO would give 1 - 2^-10, about 0.99902.
     */
    public final float getEasedValue() {
        float easedValue = 1.0f;
        if (timeline == null) {
            // A null timeline yields 0 whatever the easing type.
            easedValue = 0.0f;
        } else {
            float linearValue = timeline.getFraction();

            switch (easingType) {
                case LINEAR:
                    easedValue = linearValue;
                    break;
                case EASE_IN_QUAD:
                    // Quadratic ease-in: fraction 0.5 gives 0.25.
                    easedValue = linearValue * linearValue;
                    break;
                case EASE_OUT_QUAD:
                    // Mirror of the quadratic ease-in, l*(2 - l): fraction 0.5 gives 0.75.
                    easedValue = -1.0f * linearValue * (linearValue - 2);
                    break;
                case EASE_IN_OUT_QUAD:
                    // In-out curves double the fraction; below 1 the first half eases in up to
                    // 0.5, otherwise the shifted second half eases out to 1. Fraction 0.75 gives
                    // 1.5, then 0.5, and -0.5*(0.5*(-1.5) - 1) = 0.875.
                    linearValue = 2 * linearValue;
                    if (linearValue < 1) {
                        easedValue = 0.5f * linearValue * linearValue;
                    } else {
                        --linearValue;
                        easedValue = -0.5f * (linearValue * (linearValue - 2) - 1);
                    }
                    break;
                case EASE_IN_CUBIC:
                    easedValue = linearValue * linearValue * linearValue;
                    break;
                case EASE_OUT_CUBIC:
                    // Shifting by 1 turns the cubic into an ease-out: fraction 0.5 gives -0.5,
                    // then -0.125 + 1 = 0.875.
                    linearValue -= 1;
                    easedValue = linearValue * (linearValue * linearValue) + 1;
                    break;
                case EASE_IN_OUT_CUBIC:
                    linearValue = 2 * linearValue;
                    if (linearValue < 1) {
                        easedValue = 0.5f * (linearValue * linearValue * linearValue);
                    } else {
                        // The second half is shifted into -1..0 before cubing: fraction 0.75 gives
                        // 1.5, then -0.5, and 0.5*(-0.125 + 2) = 0.9375.
                        linearValue -= 2;
                        easedValue = 0.5f * (linearValue * (linearValue * linearValue) + 2);
                    }
                    break;
                case EASE_IN_QUART:
                    easedValue = linearValue * linearValue * linearValue * linearValue;
                    break;
                case EASE_OUT_QUART:
                    linearValue -= 1;
                    // Computes 1 - (l - 1)^4: fraction 0.5 gives 1 - 0.0625 = 0.9375.
                    easedValue = -1.0f * (linearValue * (linearValue * linearValue * linearValue) - 1);
                    break;
                case EASE_IN_OUT_QUART:
                    linearValue = 2 * linearValue;
                    if (linearValue < 1) {
                        easedValue = 0.5f * linearValue * linearValue * linearValue * linearValue;
                    } else {
                        linearValue -= 2;
                        // Fraction 0.75 becomes -0.5 after the shift, then -0.5*(0.0625 - 2) =
                        // 0.96875.
                        easedValue = -0.5f * (linearValue * (linearValue * linearValue * linearValue) - 2);
                    }
                    break;
                case EASE_IN_QUINT:
                    easedValue = linearValue * linearValue * linearValue * linearValue * linearValue;
                    break;
                case EASE_OUT_QUINT:
                    linearValue -= 1;
                    // Computes (l - 1)^5 + 1: fraction 0.5 gives -0.03125 + 1 = 0.96875.
                    easedValue = linearValue * (linearValue * linearValue * linearValue * linearValue) + 1;
                    break;
                case EASE_IN_OUT_QUINT:
                    linearValue = 2 * linearValue;
                    if (linearValue < 1) {
                        easedValue = 0.5f * linearValue * linearValue * linearValue * linearValue * linearValue;
                    } else {
                        linearValue -= 2;
                        easedValue = 0.5f * (linearValue * (linearValue * linearValue * linearValue * linearValue) + 2);
                    }
                    break;
                case EASE_IN_SINE:
                    // Quarter cosine wave from 0 to 1: fraction 0.5 gives 1 - cos(pi/4), about
                    // 0.2929.
                    easedValue = (float) (-1.0f * (Math.cos(linearValue * Math.PI / 2.0) - 1.0));
                    break;
                case EASE_OUT_SINE:
                    // Fraction 0.5 gives sin(pi/4), about 0.7071.
                    easedValue = (float) Math.sin(linearValue * Math.PI / 2.0);
                    break;
                case EASE_IN_OUT_SINE:
                    // Half cosine wave, symmetric about fraction 0.5, where it gives exactly 0.5.
                    easedValue = (float) (-0.5 * (Math.cos(Math.PI * linearValue) - 1));
                    break;
                case EASE_IN_EXPO:
                    // Frame 0 is pinned to 0 because the formula would give 2^-10, about 0.00098;
                    // fraction 1 gives 2^0 = 1.
                    if (timeline.getFrame() == 0) {
                        easedValue = 0.0f;
                    } else {
                        easedValue = (float) Math.pow(2, 10.0f * (linearValue - 1));
                    }
                    break;
                case EASE_OUT_EXPO:
                    // On the last frame the empty branch keeps the initial 1, since the formula
                    // would give 1 - 2^-10.
                    if (timeline.getFrame() == timeline.getFrameCount()) {
                    } else {
                        easedValue = 1.0f + (float) (-(Math.pow(2, -10.0f * linearValue)));
                    }
                    break;
                case EASE_IN_OUT_EXPO:
                    int frame = timeline.getFrame();
                    int frameCount = timeline.getFrameCount();
                    // Both ends are pinned, 0 at frame 0 and 1 on the last frame; in between,
                    // fraction 0.25 doubles to 0.5 and gives 0.5*2^-5 = 0.015625.
                    if (frame == 0) {
                        easedValue = 0.0f;
                    } else if (frame == frameCount) {
                    } else {
                        linearValue = 2.0f * linearValue;
                        if (linearValue < 1.0f) {
                            easedValue = (float) (0.5 * Math.pow(2, 10.0f * (linearValue - 1.0f)));
                        } else {
                            easedValue = (float) (0.5 * (-Math.pow(2, -10.0f * (linearValue - 1.0f)) + 2.0));
                        }
                    }
                    break;
                case EASE_IN_CIRC:
                    // Computes 1 - sqrt(1 - l^2): fraction 0.5 gives about 0.134; a fraction
                    // outside 0..1 makes the root's argument negative and Math.sqrt returns NaN.
                    easedValue = (float) (-1.0 * (Math.sqrt(1.0f - linearValue * linearValue) - 1.0f));
                    break;
                case EASE_OUT_CIRC:
                    linearValue -= 1;
                    // Quarter circle shifted to end at 1: fraction 0.5 gives sqrt(0.75), about
                    // 0.866.
                    easedValue = (float) (Math.sqrt(1.0f - linearValue * linearValue));
                    break;
                case EASE_IN_OUT_CIRC:
                    linearValue = 2 * linearValue;
                    if (linearValue < 1) {
                        easedValue = (float) (-0.5 * (Math.sqrt(1.0f - linearValue * linearValue) - 1.0));
                    } else {
                        linearValue -= 2;
                        easedValue = (float) (0.5 * (Math.sqrt(1.0f - linearValue * linearValue) + 1.0));
                    }
                    break;
                case EASE_IN_ELASTIC:
                    frame = timeline.getFrame();
                    frameCount = timeline.getFrameCount();
                    // s is the oscillation period in frames and p a quarter of it, so the wave
                    // scales with the timeline: 100 frames give s = 30 and p = 7.5. The envelope
                    // 2^(10*(l - 1)) grows the swings toward the end.
                    float s = 0.3f * frameCount;
                    float p = s / 4.0f;
                    // At fraction 1 the empty branch keeps the initial 1.
                    if (linearValue == 1.0f) {
                    } else {
                        linearValue = linearValue - 1.0f;
                        double postFix = Math.pow(2, 10.0f * linearValue);
                        easedValue = (float) -(postFix * Math.sin((linearValue * frameCount - p) * 2 * Math.PI / s));
                    }
                    break;
                case EASE_OUT_ELASTIC:
                    frame = timeline.getFrame();
                    frameCount = timeline.getFrameCount();
                    // Here the period is 0.45 of the frame count, and the envelope 2^(-10*l)
                    // shrinks the swings around 1 as the fraction grows.
                    s = 0.45000002f * frameCount;
                    p = s / 4.0f;
                    if (linearValue == 1.0f) {
                    } else {
                        double postFix = Math.pow(2, -10.0f * linearValue);
                        easedValue = (float) (postFix * Math.sin((linearValue * frameCount - p) * 2 * Math.PI / s) + 1.0f);
                    }
                    break;
                case EASE_IN_OUT_ELASTIC:
                    frame = timeline.getFrame();
                    frameCount = timeline.getFrameCount();
                    s = 0.45000002f * frameCount;
                    p = s / 4.0f;
                    linearValue = linearValue * 2.0f;
                    // The doubled fraction equals 2 only at the end, which keeps 1; below 1 a
                    // growing envelope scaled by -0.5 is used, above it a shrinking one that
                    // settles toward 1.
                    if (linearValue == 2.0f) {
                    } else if (linearValue < 1.0f) {
                        linearValue = linearValue - 1.0f;
                        double postFix = -0.5 * Math.pow(2.0, +10.0f * linearValue);
                        easedValue = (float) (postFix * Math.sin((linearValue * frameCount - p) * 2 * Math.PI / s));
                    } else {
                        linearValue = linearValue - 1.0f;
                        double postFix = Math.pow(2.0, -10.0f * linearValue);
                        easedValue = (float) (postFix * Math.sin((linearValue * frameCount - p) * 2 * Math.PI / s) * 0.5 + 1.0f);
                    }
                    break;
                case EASE_IN_BACK:
                    // Computes l^2*(2.70158*l - 1.70158), which dips below 0 before rising:
                    // fraction 0.5 gives 0.25*(1.35079 - 1.70158), about -0.0877, and fraction 1
                    // gives exactly 1.
                    easedValue = linearValue * linearValue * (linearValue * 2.70158f - 1.70158f);
                    break;
                case EASE_OUT_BACK:
                    linearValue -= 1.0f;
                    // Mirror of EASE_IN_BACK that overshoots 1 before settling: fraction 0.5 gives
                    // l = -0.5 and 1 + 0.35079*0.25, about 1.0877.
                    easedValue = 1.0f + (linearValue * 2.70158f + 1.70158f) * (linearValue * linearValue);
                    break;
                case EASE_IN_OUT_BACK:
                    // Each half is the back curve built with constant s1, scaled by 0.5; a doubled
                    // fraction of exactly 1 gives 0.5, joining the halves.
                    float s1 = 2.5949094f;
                    linearValue = 2.0f * linearValue;
                    if (linearValue < 1) {
                        easedValue = 0.5f * ((linearValue * linearValue) * ((1.0f + s1) * linearValue - s1));
                    } else {
                        linearValue -= 2;
                        easedValue = 0.5f * ((linearValue * linearValue) * ((1.0f + s1) * linearValue + s1) + 2);
                    }
                    break;
                case EASE_IN_BOUNCE:
                    easedValue = easeInBounce(linearValue);
                    break;
                case EASE_OUT_BOUNCE:
                    easedValue = easeOutBounce(linearValue);
                    break;
                case EASE_IN_OUT_BOUNCE:
                    // The first half is the compressed ease-in bounce and the second the shifted
                    // ease-out bounce; at exactly 0.5 the else branch gives 0.5*easeOutBounce(0) +
                    // 0.5 = 0.5.
                    if (linearValue < 0.5f) {
                        easedValue = 0.5f * easeInBounce(2 * linearValue);
                    } else {
                        easedValue = 0.5f * easeOutBounce(2 * linearValue - 1) + 0.5f;
                    }
                    break;
                default:
                    // Any easing type not listed above falls back to linear.
                    easedValue = linearValue;
                    break;
            }
        }
        return easedValue;
    }

    private float easeInBounce(float percentage) {
        // The ease-in bounce is the ease-out curve reflected in both time and value.
        return 1.0f - easeOutBounce(1.0f - percentage);
    }
    private float easeOutBounce(float percentage) {
        // Four parabolas with curvature 7.5625 (2.75 squared), split at 1/2.75, 2/2.75 and
        // 2.5/2.75. The first rises from 0 to 1 at about 0.3636; each later arc dips and returns
        // to 1, with bottoms of 0.75, 0.9375 and 0.984375. At 1 the last arc gives 0.984375 +
        // 7.5625*(0.125/2.75)^2 = 1.
        float result;
        double firstBound = 1 / 2.75;
        if (percentage < firstBound) {
            result = 7.5625f * percentage * percentage;
        } else {
            if (percentage < (2 / 2.75)) {
                percentage -= (1.5 / 2.75);
                result = 7.5625f * percentage * percentage + 0.75f;
            } else {
                if (percentage < (2.5 / 2.75)) {
                    percentage -= (2.25 / 2.75);
                    result = 7.5625f * percentage * percentage + 0.9375f;
                } else {
                    percentage -= (2.625 / 2.75);
                    result = 7.5625f * percentage * percentage + 0.984375f;
                }
            }
        }
        return result;
    }

    /**
     * Gets the easing type.
     * @return Easing type
     */
    public final EasingType getEasingType() {
        return easingType;
    }
    /**
     * Sets the ease mode
     * @param easingType Easing type
     */
    public final void setEasingType(EasingType easingType) {
        this.easingType = easingType;
    }
    /**
     * Sets a new timeline.
     * @param timeline Timeline on which this interpolator is based
     */
    public final void setTimeline(Timeline timeline) {
        // Setting an equal timeline returns early, so the listener is not registered twice. A
        // different timeline, or null, first loses this interpolator's listener before a new one
        // is attached.
        if (this.timeline != null) {
            if (this.timeline.equals(timeline)) {
                return;
            } else {
                this.timeline.removeListener(timelineListener);
                timelineListener = null;
            }
        }
        this.timeline = timeline;
        if (timeline != null) {
            // A fresh listener per binding, so each interpolator removes only its own instance
            // from a timeline it shares with copies.
            timelineListener = new InterpolatorTimelineListener(this);
            this.timeline.addListener(timelineListener);
        }
    }

    /**
     * Object.clone shares the timeline and the easing type with the original. The copy binds its
     * own listener to that timeline, and the listener list is replaced, so the copy starts with no
     * listeners of its own.
     */
    protected Interpolator copy() {
        try {
            Interpolator interpolator = (Interpolator) super.clone();
            interpolator.listeners = new ArrayList();
            // Clearing the cloned field is required: the clone still points at the source's
            // timeline, so setTimeline would take the equal-timeline early return. The copy would
            // then get no listener of its own, and its timelineListener would still point at the
            // source's.
            interpolator.timeline = null;
            interpolator.setTimeline(timeline);
            return interpolator;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, which
            // this one does; the checked exception is wrapped.
            throw new RuntimeException(e);
        }
    }
    
    public final void addListener(InterpolatorListener listener) {
        // No null or duplicate check: adding the same listener twice makes it receive each
        // callback twice.
        listeners.add(listener);
    }
    
    /**
     * Package-visible so InterpolatorTimelineListener can iterate it; a CopyOnWriteArrayList
     * iterates over a snapshot, so adding a listener during a callback does not disturb the
     * ongoing dispatch.
     */
    List listeners = new CopyOnWriteArrayList();
}
