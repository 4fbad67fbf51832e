/*
 * Holds depth-of-field settings as three public, mutable fields that the constructor stores as
 * given, with no range checks; toString prints the bare field list and describe wraps the same
 * list in braces for debug output.
 */
package com.mediatek.ngin3d;

/**
 * DOF(Depth of Field) Parameters.
 */
public class DepthOfFieldParams implements DebugDescribable {
    public boolean enabled;
    public float focalDistance;
    public float intensity;

    public DepthOfFieldParams(boolean enabled, float focalDistance, float intensity) {
        this.enabled = enabled;
        this.focalDistance = focalDistance;
        this.intensity = intensity;
    }

    @Override
    public String toString() {
        return "enable : " + enabled + ", focalDistance : " + focalDistance + ", intensity : " + intensity;
    }

    @Override
    public String describe() {
        return "{" + "enable : " + enabled + ", focalDistance : " + focalDistance + ", intensity : " + intensity + "}";
    }
}
