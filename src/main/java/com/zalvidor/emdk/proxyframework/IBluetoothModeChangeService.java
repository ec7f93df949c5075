package com.zalvidor.emdk.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBluetoothModeChangeService extends IInterface
{
    boolean setBluetoothMode(boolean SetBluetoothMode) throws RemoteException;

    boolean getBluetoothStatus() throws RemoteException;
}
