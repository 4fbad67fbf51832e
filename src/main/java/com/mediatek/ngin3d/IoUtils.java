package com.mediatek.ngin3d;

import java.io.Closeable;
import java.io.IOException;

final class IoUtils {
    /**
     * Closes the stream, if any, and ignores any error in doing so.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
