/*
 * Binder interface that switches the Bluetooth radio on or off and reports whether it is on.
 */
package com.zalvidor.emdk.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBluetoothModeChangeService extends IInterface
{
    boolean setBluetoothMode(boolean enable) throws RemoteException;

    boolean getBluetoothStatus() throws RemoteException;
}
