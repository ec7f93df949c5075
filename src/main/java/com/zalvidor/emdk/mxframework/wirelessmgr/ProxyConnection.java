/*
 * Keeps the service's bluetoothService field matched to the proxy binding. The field is set to the
 * bound interface on connect and cleared to null on disconnect, so readers must handle null.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.proxyframework.BluetoothModeChangeStub;

class ProxyConnection implements ServiceConnection {
	final MxWirelessMgrCSPService service;

	ProxyConnection(MxWirelessMgrCSPService service) {
		this.service = service;
	}
	
	public void onServiceConnected(ComponentName name, IBinder boundService) {
		service.bluetoothService = BluetoothModeChangeStub.asInterface(boundService);
	}

	public void onServiceDisconnected(ComponentName name) {
		service.bluetoothService = null;
	}
}
