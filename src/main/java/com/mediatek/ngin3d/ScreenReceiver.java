/*
 * Pauses or resumes rendering on the CpuGraphView it was built with when the screen turns off or
 * on, and logs each intent. Any other action is only logged as a warning.
 */
package com.mediatek.ngin3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    public boolean paused = false;
    public boolean enabled = true;

    final CpuGraphView manager;

    public ScreenReceiver(CpuGraphView manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Locks the view so that the pause or resume does not interleave with other code
        // synchronized on it.
        synchronized (manager) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
               manager.logger.log('d', "Screen Turn Off !!");
               manager.pauseRendering();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
               manager.logger.log('d', "Screen Turn On !!");
               manager.resumeRendering();
            } else {
               manager.logger.log('w', "Receive Intnet: " + intent);
            }
        }
    }
}
