/*
 * Turns NFC and the mobile radio on or off by calling non-public framework methods through
 * reflection, for WirelessMgr to use where no service call covers the change. Each method gets the
 * system object from the stored context, finds the named declared method on that object's runtime
 * class, makes it accessible and invokes it, returning its boolean result. Any reflection failure
 * is printed and gives false, which WirelessMgr reports as a failed operation.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WirelessMgrHelper {
	/**
	 * This class handles enabling of WWAN, NFC
	 * 
	 */
	private ConnectivityManager connectivityManager;
	/**
	 * Fetched again on every enable or disable call, so no adapter state carries over between
	 * calls.
	 */
	private NfcAdapter nfcAdapter;
	private Context context;
	
	public WirelessMgrHelper(Context context) { 

		this.context =context;
	}

	public boolean enableNfc() {

		boolean retNfcState = false;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
		
		
		try {
			// getDeclaredMethod searches only the runtime class itself, not its superclasses, so
			// the lookup throws NoSuchMethodException unless that exact class declares enable.
			Class<?> nfcAdapterClass = Class.forName(nfcAdapter.getClass()
					.getName());
			Method method = nfcAdapterClass.getDeclaredMethod("enable");
			method.setAccessible(true);
			// Unboxes the hidden method's boolean result; if any catch block runs, retNfcState
			// stays false.
			retNfcState = (Boolean) method.invoke(nfcAdapter);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.i("WirelessMgrHelper", "enableNfcState Exception "
					+ e.getCause());

		}
		return retNfcState;
	}

	public boolean setRadioState(boolean state) {
		Log.i("WirelessMgrHelper", "inside setRadioState state = " + state);
	
		boolean wwanEnable = false;
		
		
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			Class<?> cmClass = Class.forName(connectivityManager.getClass()
					.getName());
			// Looks up setRadio(int, boolean) and calls it with TYPE_MOBILE, so only the mobile
			// network type is switched.
			Method method = cmClass.getDeclaredMethod("setRadio", int.class,
					boolean.class);
			method.setAccessible(true);
			wwanEnable = (Boolean) method.invoke(connectivityManager,
					ConnectivityManager.TYPE_MOBILE, state);
			Log.i("WirelessMgrHelper", "setRadioState wwanState = "
					+ wwanEnable);
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {

			e.printStackTrace();
			Log.i("WirelessMgrHelper", "setRadioState Exception "
					+ e.getCause());

		}
		return wwanEnable;
	}

	public boolean disableNfc() {

		boolean retNfcState = false;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);

		try {
			Class<?> nfcAdapterClass = Class.forName(nfcAdapter.getClass()
					.getName());
			Method method = nfcAdapterClass.getDeclaredMethod("disable");
			method.setAccessible(true);
			// Same lookup as enableNfc but for the disable method; the result is false on any
			// reflection error.
			retNfcState = (Boolean) method.invoke(nfcAdapter);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.i("WirelessMgrHelper", "enableNfcState Exception "
					+ e.getCause());
		}
		return retNfcState;

	}

	


}
