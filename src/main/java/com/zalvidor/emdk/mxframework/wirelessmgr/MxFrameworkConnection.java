package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.mxframework.FrameworkServiceStub;
import com.zalvidor.emdk.mxframework.util.KeyDecoder;

class MxFrameworkConnection implements ServiceConnection {

    final MxWirelessMgrCSPService service;

    MxFrameworkConnection(MxWirelessMgrCSPService service) {
        this.service = service;
    }

    public void onServiceConnected(ComponentName name, IBinder boundService) {
        service.frameworkService = FrameworkServiceStub.asInterface(boundService);

        try {
            ConfigDocument doc = new ConfigDocument(service.configXml);

            ConfigDocument patchedXml = ConfigReader.setParmValue(doc, "CspMgr",
                    "ETV", new KeyDecoder().decode(MxWirelessMgrCSPService.hexKey));
            service.frameworkService.execute(patchedXml.toString(), null);
        } catch (RemoteException e) {
        }

        // Registration sent: release the framework binding and stop
        service.unbindService(service.frameworkConnection);
        service.stopSelf();
    }

    public void onServiceDisconnected(ComponentName name) {
        service.frameworkService = null;
    }

}
