/*
 * Server side of MxFrameworkApi, a Binder that unpacks each transaction, calls the subclass's
 * sendRequest and writes its answer back. asInterface wraps a binder for callers and hands out an
 * MxFrameworkProxy unless the binder reports a local owner for this descriptor.
 */
package com.zalvidor.emdk.mxframework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MxFrameworkStub extends Binder implements MxFrameworkApi
{
    public static MxFrameworkApi asInterface (IBinder obj) {
        if (obj == null)
            return null;
        // A local object is returned only if one was attached for this descriptor; otherwise calls
        // go through the proxy and onTransact, even within the same process.
        IInterface iin = obj.queryLocalInterface("com.zalvidor.emdk.mxframework.MxFrameworkApi");
        if (iin != null && iin instanceof MxFrameworkApi)
            return (MxFrameworkApi) iin;
        else
            return new MxFrameworkProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.zalvidor.emdk.mxframework.MxFrameworkApi");
                return true;
            case 1: // sendRequest(xml)
                // Rejects a parcel whose leading token is not this descriptor, the token
                // MxFrameworkProxy writes first.
                data.enforceInterface("com.zalvidor.emdk.mxframework.MxFrameworkApi");
                String result = sendRequest(data.readString());
                // Written before the result, so the proxy's readException finds no exception and
                // then reads the string.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            case 2: // sendRequest(xml, params)
                data.enforceInterface("com.zalvidor.emdk.mxframework.MxFrameworkApi");
                String xml = data.readString();
                // A null params map written by the proxy reads back as null; the class loader
                // resolves the values of a non-null map.
                String answer = sendRequest(xml, data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                reply.writeString(answer);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
