/*
 * Completes the binding started by McoLayout.toggleService by storing the MCOService from its
 * local binder in the layout for sendToService to use. A disconnect is only logged and leaves
 * service set.
 */
package com.mediatek.ngin3d;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mediatek.multicoreobserver.MCOService;

class McoServiceConnection implements ServiceConnection {

	McoServiceConnection(McoLayout mcolayout) {
		owner = mcolayout;
	}

	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		owner.logger.log('i', "onServiceConnected()");
		owner.service = ((com.mediatek.multicoreobserver.MCOService.LocalBinder) ibinder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname) {
		owner.logger.log('w', "onServiceDisconnected()");
	}

	final McoLayout owner;
}
