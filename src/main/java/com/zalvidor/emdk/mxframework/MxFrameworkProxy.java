/*
 * Client side of the MxFrameworkApi binder. Each call packs the interface token and its arguments
 * into a Parcel in the order MxFrameworkStub.onTransact reads them, and transacts with the code
 * that onTransact switches on: 1 for the xml alone, 2 for xml with params. It then reads the reply
 * string back.
 */
package com.zalvidor.emdk.mxframework;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

class MxFrameworkProxy implements MxFrameworkApi
{
    private IBinder remote;
    MxFrameworkProxy(IBinder obj)
    {
        remote = obj;
    }
    @Override
    public IBinder asBinder()
    {
        return remote;
    }
    @Override
    public String sendRequest(String xml) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = null;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.mxframework.MxFrameworkApi");
            data.writeString(xml);
            // Flags 0 make the call synchronous, so reply holds the answer once transact returns.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception sent back by the remote side before any result is read.
            reply.readException();
            result = reply.readString();
        } finally {
            // Recycled in finally so both pooled parcels are released even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
        return result;
    }
    @Override
    public String sendRequest(String xml, Map params) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = null;
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.mxframework.MxFrameworkApi");
            data.writeString(xml);
            data.writeMap(params);
            remote.transact(2, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
