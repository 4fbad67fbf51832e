package com.mediatek.multicoreobserver;

import com.mediatek.ngin3d.CpuInfo;
import com.mediatek.ngin3d.CpuStatus;

/**
 * Gathers CPU info off the caller's thread. A null result means another gathering was already
 * running, and it is not published.
 */
public final class MCOStatus$1 implements Runnable {
        @Override
        public void run() {
            CpuInfo info = CPUUtility.getCpuInfo() ;
            if(info != null) {
                synchronized("mco.status") {
                    CpuStatus.setCpuInfo(info) ;
                }
            }
        }
}
