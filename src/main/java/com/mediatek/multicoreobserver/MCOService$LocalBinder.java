package com.mediatek.multicoreobserver;

import android.os.Binder;

/**
 * Gives clients in the same process direct access to the service object.
 */
public class MCOService$LocalBinder extends Binder {
    final MCOService service ;
    public MCOService$LocalBinder(MCOService srv) { 
        service = srv;
    }
    public MCOService getService() {
        // Return this service instance so clients can call public methods
        return service;
    }
}
