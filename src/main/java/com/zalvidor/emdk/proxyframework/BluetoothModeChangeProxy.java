/*
 * Client side of a Binder call interface for switching Bluetooth mode and reading its status. Each
 * method packs its arguments into a Parcel that starts with the interface token and sends a
 * numbered transaction to the remote binder. It then reads a boolean back from the reply. Codes 1
 * and 2 must match the cases the stub's onTransact dispatches.
 */
package com.zalvidor.emdk.proxyframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class BluetoothModeChangeProxy implements IBluetoothModeChangeService
{
    private IBinder remote;
    BluetoothModeChangeProxy(IBinder obj) 
    {
        remote = obj;
    }
    @Override
    public IBinder asBinder() 
    {
        return remote;
    }
    @Override
    public boolean setBluetoothMode(boolean enable) throws RemoteException 
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            // The token must equal the string the receiving side checks with enforceInterface, or
            // the call is rejected.
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService");
            data.writeInt(enable ? 1 : 0);
            // Flags 0 makes the call synchronous, so it blocks until the reply parcel is filled.
            remote.transact(1, data, reply, 0);
            // Rethrows any exception the remote side reported; it must come before readInt because
            // the stub writes the no-exception marker ahead of the result.
            reply.readException();
            result = (reply.readInt() != 0);
        } finally {
            // Runs even when transact throws, so both pooled parcels go back to the pool on every
            // path.
            reply.recycle();
            data.recycle();
        }
        return result;
    }
    @Override
    public boolean getBluetoothStatus() throws RemoteException 
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService");
            remote.transact(2, data, reply, 0);
            reply.readException();
            result = (reply.readInt() != 0);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
