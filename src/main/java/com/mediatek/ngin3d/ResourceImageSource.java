/*
 * Names an image by an Android Resources object and a resource id, with value equality so that two
 * instances naming the same resource compare and hash alike.
 */
package com.mediatek.ngin3d;

import android.content.res.Resources;

/**
 * Subtype of image source
 *
 */
public class ResourceImageSource implements DebugDescribable {
    public Resources resources;
    public int resId;

    public ResourceImageSource(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ResourceImageSource other = (ResourceImageSource) o;
        // Ids are compared first; then the resources must both be null or be equal by their own
        // equals.
        return (resId != other.resId) ? false :
            ((resources == null) ? other.resources == null : resources.equals(other.resources));
    }

    @Override
    public int hashCode() {
        final int multiplierNonZeroOddNumber = 31;

        // Hashes the same two fields that equals compares. Example: null resources with resId 7
        // give 31 * 0 + 7 = 7.
        int result = (resources == null ? 0 : resources.hashCode());
        result = multiplierNonZeroOddNumber * result + resId;

        return result;
    }
    @Override
    public String toString() {
        return String.format("Resource:{resources:\"%s\", resId:%d}", resources, resId);
    }

    @Override
    public String describe() {
        // Wraps the toString text in one more pair of braces.
        return DebugStrings.wrapBraces(toString());
    }

}
