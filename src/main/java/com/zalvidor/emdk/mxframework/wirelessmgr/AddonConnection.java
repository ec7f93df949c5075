/*
 * Keeps the service's addonManager field matched to the add-on binding. The field is set to the
 * bound interface on connect and cleared to null on disconnect, so any reader of it must handle
 * null.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.mxaddonservice.AddonServiceStub;

class AddonConnection implements ServiceConnection {


	final MxWirelessMgrCSPService service;

	AddonConnection(MxWirelessMgrCSPService service) {
		this.service = service;
	}
	public void onServiceConnected(ComponentName name, IBinder boundService) {
		service.addonManager = AddonServiceStub.asInterface(boundService);
	}

	public void onServiceDisconnected(ComponentName name) {
		service.addonManager = null;
	}
}
