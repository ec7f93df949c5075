/*
 * Keeps the service's settingsService field matched to the settings binding. The field is set to
 * the bound interface on connect and cleared to null on disconnect, so readers must handle null.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.proxyframework.SettingsServiceStub;

class SettingsConnection implements ServiceConnection {
	final MxWirelessMgrCSPService service;

	SettingsConnection(MxWirelessMgrCSPService service) {
		this.service = service;
	}

	public void onServiceConnected(ComponentName name, IBinder boundService) {
		service.settingsService = SettingsServiceStub.asInterface(boundService);
	}

	public void onServiceDisconnected(ComponentName name) {
		service.settingsService = null;
	}
}
