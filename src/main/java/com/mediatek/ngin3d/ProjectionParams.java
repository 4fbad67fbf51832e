/*
 * Groups a projection mode with three depth values and gives them value equality, so two parameter
 * sets compare field by field; toString and describe produce identical text.
 */
package com.mediatek.ngin3d;

/**
 * Projection parameters.
 */
public class ProjectionParams implements DebugDescribable {
    public int projectionMode;
    public float zNear;
    public float zFar;
    public float zStage;

    public ProjectionParams(int projectionMode, float zNear, float zFar, float zStage) {
        this.projectionMode = projectionMode;
        this.zNear = zNear;
        this.zFar = zFar;
        this.zStage = zStage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProjectionParams that = (ProjectionParams) o;

        // The mode is a plain int compare; the floats go through Float.compare, so NaN matches NaN
        // and -0.0f differs from 0.0f.
        if (that.projectionMode != this.projectionMode) return false;
        if (Float.compare(that.zFar, this.zFar) != 0) return false;
        if (Float.compare(that.zNear, this.zNear) != 0) return false;
        if (Float.compare(that.zStage, this.zStage) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash starts from the mode and folds in zFar, zNear and zStage, multiplying by 31 at
        // each step; mode 1 with all zero depths gives 1*31*31*31 = 29791.
        int result = projectionMode;
        result = 31 * result + (zFar != +0.0f ? Float.floatToIntBits(zFar) : 0);
        result = 31 * result + (zNear != +0.0f ? Float.floatToIntBits(zNear) : 0);
        result = 31 * result + (zStage != +0.0f ? Float.floatToIntBits(zStage) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "{Proj mode : " + projectionMode + ", zNear : " + zNear + ", zFar : " + zFar + ", zStage : " + zStage + "}";
    }

    @Override
    public String describe() {
        return "{Proj mode : " + projectionMode + ", zNear : " + zNear + ", zFar : " + zFar + ", zStage : " + zStage + "}";
    }
}
