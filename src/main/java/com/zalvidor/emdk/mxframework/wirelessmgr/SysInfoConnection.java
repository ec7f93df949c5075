/*
 * Keeps the service's sysInfoService field matched to the system-info binding. The field is set to
 * the bound interface on connect and cleared to null on disconnect, so readers must handle null.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.proxyframework.SysInfoServiceStub;

class SysInfoConnection implements ServiceConnection {
	final MxWirelessMgrCSPService service;

	SysInfoConnection(MxWirelessMgrCSPService service) {
		this.service = service;
	}

	public void onServiceConnected(ComponentName name, IBinder boundService) {
		service.sysInfoService = SysInfoServiceStub.asInterface(boundService);
	}

	public void onServiceDisconnected(ComponentName name) {
		service.sysInfoService = null;
	}
}
