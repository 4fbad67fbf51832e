/*
 * Receives CPU status broadcasts and passes the parcelled CpuStatus to the owner's graph view. It
 * holds the owner's lock, so it cannot run while attach or detach is replacing mcoView. On the
 * first broadcast after each attach it also sends a "running" plus hardware name notification
 * through the service.
 */
package com.mediatek.ngin3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mediatek.multicoreobserver.R;

public class McoReceiver extends BroadcastReceiver {

    public McoReceiver(McoLayout mcolayout) {
        firstRun = true;
        owner = mcolayout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CpuStatus cpustatus = (CpuStatus)intent.getParcelableExtra("mco");
        synchronized (owner) {
            if (owner.mcoView != null) {
                // firstRun stays true while the hardware name is null, so the notification is
                // retried on later broadcasts.
                if (firstRun) {
                    String s = CpuStatus.getHardwareName(owner.getContext());
                    if (s != null) {
                        String s1 = owner.getContext().getString(R.string.app_name);
                        String s2 = (new StringBuilder()).append(context.getResources().getString(R.string.running)).append(" ").append(s).toString();
                        owner.sendToService(s1, s2);
                        firstRun = false;
                    }
                }
                owner.mcoView.updateCpuInfo(cpustatus);
            }
            return;
        }
    }

    public void setFirstRun(boolean flag) {
        firstRun = flag;
    }

    final McoLayout owner;
    private boolean firstRun;
}
