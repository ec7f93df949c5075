/*
 * When the framework service binds, this connection sets the CspMgr section's ETV parm in the
 * service's configXml to the encoded etvInput. It sends that document once through sendRequest,
 * then unbinds and stops the service. A disconnect only clears the stored interface.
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

class MxFrameworkConnection implements ServiceConnection {

    final MxWirelessMgrCSPService service;

    MxFrameworkConnection(MxWirelessMgrCSPService service) {
        this.service = service;
    }

    public void onServiceConnected(ComponentName name, IBinder boundService) {
        // The interface is stored on the service first, because the request below goes through
        // that field.
        service.mxFramework = MxFrameworkStub.asInterface(boundService);

        try {
            ConfigDocument doc = new ConfigDocument(service.configXml);

            ConfigDocument patchedXml = ConfigReader.setParmValue(doc, "CspMgr",
                    "ETV", new ValueEncoder().encode(MxWirelessMgrCSPService.etvInput));
            // The callback argument is null, so no reply is handled here; a RemoteException is
            // only printed, and the unbind and stop below still run.
            service.mxFramework.sendRequest(patchedXml.toString(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Registration sent: release the framework binding and stop
        service.unbindService(service.mxConnection);
        service.stopSelf();
    }

    public void onServiceDisconnected(ComponentName name) {
        service.mxFramework = null;
    }

}
