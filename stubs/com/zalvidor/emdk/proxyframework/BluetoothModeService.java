// Stand-in for the device's Bluetooth mode service: it switches a radio's on/off state and reports it.
package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;

public class BluetoothModeService extends BluetoothModeChangeStub {

    private boolean radioOn;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean setBluetoothMode(boolean enable) {
        radioOn = enable;
        return true;
    }

    @Override
    public boolean getBluetoothStatus() {
        return radioOn;
    }
}
