/*
 * Applies and queries WirelessMgr parameters for one request. Names are upper-cased and looked up
 * in the lists inherited from ParamRegistry, and the list index picks the switch case, so
 * typeNames and queryNames must stay aligned with the cases. Each call resets result and status,
 * then leaves an error document or query value in result for handleRequest to read through
 * getResult.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService;

public class WirelessParamHandler extends ParamRegistry
{
	/**
	 * SUCCESS makes handleRequest keep the document. CHANGED swaps in result as the new document
	 * and continues. FAILURE makes it return result at once.
	 */
	public static int STATUS_SUCCESS = 0;
	public static int STATUS_FAILURE = -1;
	public static int STATUS_CHANGED = 1;		

	private int status = STATUS_SUCCESS;
	private Context context;
	/**
	 * Captured at construction from the service's volatile field and used only for BLUETOOTH.
	 */
	private IBluetoothModeChangeService bluetoothService;

	private String[] typeNames = 
		{
			"BLUETOOTH"
		};	

	private String[] queryNames = 
		{
			"VERSION"
		};
	
	public WirelessParamHandler(Context context, IBluetoothModeChangeService bluetoothService)
	{
		super();
		addTypes(typeNames);
		addQueries(queryNames);
		this.context = context;
		this.bluetoothService = bluetoothService;
	}	

	public int queryParam(String name, ConfigDocument doc) throws PackageManager.NameNotFoundException
	{
		result = "ERR_SUCCESS";
		status = STATUS_SUCCESS;		
		// The match ignores case, so "version" maps to VERSION; any other name fails with a
		// parameter error.
		if(!queries.contains(name.toUpperCase()))
		{
			ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM);
			result = ConfigReader.setParmError(theDoc, "WirelessMgr", name, name, "Param query is not supported");
			status = STATUS_FAILURE;
			return status;
		}
		switch (queries.indexOf(name.toUpperCase()))
		{
			case 0://"VERSION"
				// NameNotFoundException propagates, and handleRequest turns it into an exception
				// error.
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				result = pkgInfo.versionName;
				status = STATUS_SUCCESS;
			break;
			default:
				ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_VALUE);
				result = ConfigReader.setParmError(theDoc, "WirelessMgr", name, name, "Wrong value of param - query");
				status = STATUS_FAILURE;
			break;
		}
		return status;
	}

	public int setParam(String name, String value, ConfigDocument doc)
	{
		status = STATUS_SUCCESS;
		result = "ERR_SUCCESS";
		// An unknown name returns FAILURE, which makes handleRequest stop and return this error
		// document.
		if(!types.contains(name.toUpperCase()))
		{
			ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM);
			result = ConfigReader.setParmError(theDoc, "WirelessMgr", name, name, "Param type is not supported");
			status = STATUS_FAILURE;
			return status;
		}
	
		// handleRequest passes trimmed values, so a blank value also lands here.
		if (value == null || value.isEmpty())
		{
			ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_VALUE);
			result = ConfigReader.setParmError(theDoc, "WirelessMgr",name, value, "Param value is null");
			status = STATUS_FAILURE;
			return status;
		}
		
		switch(types.indexOf(name.toUpperCase()))
		{
		case 0://"BLUETOOTH"
			try
			{
				// "0" leaves Bluetooth untouched and returns SUCCESS. "1" enables it only if it is
				// off, and "2" disables it only if it is on, so a value that matches the current
				// state makes no setBluetoothMode call.
				if(!value.equalsIgnoreCase("0"))
				{
					if(value.equalsIgnoreCase("1"))
					{
						boolean ret = bluetoothService.getBluetoothStatus();
						if (!ret)
						{
							ret = bluetoothService.setBluetoothMode(true);
							if(!ret)
							{
								ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM);
								result = ConfigReader.setParmError(theDoc, "WirelessMgr",name, value, "Failed to enable bluetooth");
								// A failed change returns CHANGED, not FAILURE, so handleRequest
								// records the error and carries on with the remaining parameters.
								status = STATUS_CHANGED;
							}
						}
					}
					else if(value.equalsIgnoreCase("2"))
					{
						boolean ret = bluetoothService.getBluetoothStatus();
						if (ret)
						{
							ret = bluetoothService.setBluetoothMode(false);
							if(!ret)
							{
								ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM);
								result = ConfigReader.setParmError(theDoc, "WirelessMgr",name, value, "Failed to disable bluetooth");
								status = STATUS_CHANGED;
							}
						}
					}
					else
					{
						// Any other value, such as "3", is reported as a parameter error, still
						// with CHANGED.
						ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM);
						result = ConfigReader.setParmError(theDoc, "WirelessMgr", name, value, ConfigDocument.ERROR_PARAM);
						status = STATUS_CHANGED;
					}
				}
			}
			catch(Exception ex)
			{
	            //Prevent service crash; print the stack trace and report the failure instead.
	            ex.printStackTrace();
				ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_EXCEPTION);
				result = ConfigReader.setParmError(theDoc, "WirelessMgr", name, value, ConfigDocument.ERROR_EXCEPTION);
				status = STATUS_CHANGED;
			}
			break;
		default:
			ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM);
			result = ConfigReader.setParmError(theDoc, "WirelessMgr", name, value, ConfigDocument.ERROR_PARAM);
			status = STATUS_FAILURE;
			break;
		}
		return status;
	}	
}
