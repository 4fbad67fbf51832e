/*
 * Keeps one static cache directory and creates it, with missing parents, when set; a failed mkdirs
 * throws after the field is already assigned, and null skips creation.
 */
package com.mediatek.ngin3d;

import java.io.File;

public final class CacheDirectory {
    public static void setDirectory(File directory) {
        CacheDirectory.directory = directory;
        ensureDirectory(CacheDirectory.directory);
    }
    private static void ensureDirectory(File directory) {
        if (directory != null && !directory.exists() && !directory.mkdirs()) {
            throw new PresentationException("Failed to create cache directory " + directory);
        }
    }
    private static File directory;
}
