/*
 * Keeps the service's Bluetooth proxy field in step with the binding. On connect it holds the
 * interface wrapped around the binder, and on disconnect it is cleared to null so the polling loop
 * sees it as missing.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.proxyframework.BluetoothModeChangeStub;

class BluetoothServiceConnection implements ServiceConnection {
	final MxWirelessMgrCSPService service;

	BluetoothServiceConnection(MxWirelessMgrCSPService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service.bluetoothService = BluetoothModeChangeStub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service.bluetoothService = null;
	}
}
