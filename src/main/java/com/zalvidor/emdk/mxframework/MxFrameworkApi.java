package com.zalvidor.emdk.mxframework;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

// The binder interface that the MX framework and each CSP speak
public interface MxFrameworkApi extends IInterface
{
    String sendRequest(String xml) throws RemoteException;

    String sendRequest(String xml, Map params) throws RemoteException;
}
