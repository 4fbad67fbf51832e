package com.mediatek.ngin3d;

/**
 * Callback interface for receiving notification
 *
 */
public interface Listener {
        /**
         * Called when the View can be used. It is ready for use.
         */
        void onReady();
}
