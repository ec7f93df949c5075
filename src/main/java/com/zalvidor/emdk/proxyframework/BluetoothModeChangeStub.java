/*
 * Server side of the same interface, which a concrete subclass completes by implementing the two
 * Bluetooth methods. asInterface hands callers either the local object or a proxy around a remote
 * binder. onTransact unpacks each incoming call, checks the interface token and invokes the
 * subclass method. It then writes the no-exception marker followed by 0 or 1, the layout the proxy
 * reads.
 */
package com.zalvidor.emdk.proxyframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BluetoothModeChangeStub extends Binder implements IBluetoothModeChangeService
{
    public static IBluetoothModeChangeService asInterface (IBinder obj) {
        if (obj == null)
            return null;
        IInterface iin = obj.queryLocalInterface("com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService");
        // When the binder lives in this process, the object is returned directly, so calls skip
        // parceling; otherwise they go through the proxy.
        if (iin != null && iin instanceof IBluetoothModeChangeService) 
            return (IBluetoothModeChangeService) iin;
        else
            return new BluetoothModeChangeProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
    {
        switch (code) 
        {
            // Answers the framework's query for this interface's descriptor string.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService");
                return true;
            case 1: // setBluetoothMode
                data.enforceInterface("com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService");
                // Any nonzero int means enable: the proxy sends 1 for true and 0 for false.
                boolean mode = data.readInt() != 0;
                boolean result = setBluetoothMode(mode);
                reply.writeNoException();
                reply.writeInt((result) ? 1 : 0);
                return true;
            case 2: // getBluetoothStatus
                data.enforceInterface("com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService");
                boolean status = getBluetoothStatus();
                reply.writeNoException();
                reply.writeInt((status) ? 1 : 0);
                return true;
            default:
                // Codes other than 1 and 2 fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
