/*
 * Declares a version's numeric parts, extra text and ordering comparison.
 */
package com.mediatek.ngin3d;

public interface VersionApi {
    int getMajor();

    int getMinor();

    int getPatch();

    String getExtra();

    boolean isLessThan(VersionApi other);
}
