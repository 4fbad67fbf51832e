package com.mediatek.multicoreobserver;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the service weakly so queued messages do not keep a destroyed service alive. Message 3 is
 * the status loop tick and message 2 is shutdown.
 */
class MCOService$MainHandler extends Handler {
    private final WeakReference serviceRef;
    public MCOService$MainHandler(MCOService service) {
        super();
        serviceRef = new WeakReference(service) ;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                ((MCOService)serviceRef.get()).sendStatusAndReschedule();
                break; 
            case 2:
                ((MCOService)serviceRef.get()).shutdown();
                break; 
            default :
                ((MCOService)serviceRef.get()).handleDefaultMessage(msg);
        }
    }
};
