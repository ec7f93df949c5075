/*
 * Registers the plugin with the MX framework once the framework binds. It sends the registration
 * XML read from assets, with its CspMgr ETV parameter replaced by the encoded etvInput. It then
 * unbinds and stops the host service, so each start performs one registration attempt.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.mxframework.encoding.ValueEncoder;

class MxServiceConnection implements ServiceConnection {
	final MxWirelessMgrCSPService service;

	MxServiceConnection(MxWirelessMgrCSPService service) {
		this.service = service;
	}

	// Registers this CSP with the MX framework, then unbinds and stops the service.
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service.mxFramework = MxFrameworkStub.asInterface(binder);
		try {
			ConfigDocument doc = new ConfigDocument(service.configXml);
			// etvInput must already be set; onCreate assigns it before onStartCommand starts this
			// bind.
			doc = ConfigReader.setParmValue(doc, "CspMgr", "ETV", new ValueEncoder().encode(MxWirelessMgrCSPService.etvInput));
			service.mxFramework.sendRequest(doc.toString(), null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Also runs after a RemoteException, which is only printed.
		service.unbindService(service.mxConnection);
		service.stopSelf();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service.mxFramework = null;
	}
}
