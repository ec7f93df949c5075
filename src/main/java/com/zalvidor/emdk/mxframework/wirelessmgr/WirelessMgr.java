/*
 * Reads and changes wireless radio settings (Bluetooth, NFC, GPS, WWAN) for a configuration
 * request, and reports the outcome through the inherited status field. getParam and setParam each
 * reset status and statusCode first. They check the upper-cased parameter name against the name
 * lists registered in the constructor, then switch on that name's position in the list. Changes go
 * through the bound proxy services, the platform BluetoothAdapter, or WirelessMgrHelper's
 * reflection calls, depending on the parameter, device model, API level and MX version. A failure
 * calls reportResult, which replaces status with a built result document, and the int return tells
 * the caller whether status holds a value or an error.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.mxaddonservice.IMxAddonServiceManager;
import com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService;
import com.zalvidor.emdk.proxyframework.ISettingsService;
import com.zalvidor.emdk.proxyframework.ISystemInformationReporting;

/**
 * Results travel through fields inherited from WirelessResult: status holds the returned value or
 * the error document, and types and queries hold the accepted names.
 */
public class WirelessMgr extends WirelessResult {

	/**
	 * Return codes: STATUS_OK when the request was handled; STATUS_ERROR for an unknown name, an
	 * empty value, a missing service binding or a failed query; STATUS_FAILED when a set operation
	 * failed or the value or device was unsupported.
	 */
	public static int STATUS_OK = 0;
	public static int STATUS_ERROR = -1;
	public static int STATUS_FAILED = 1;

	/**
	 * Positions matter: setParam's switch cases 0 to 4 follow this order, so BLUETOOTH is case 0
	 * and WWANSTATE is case 4, and inserting a name shifts every later case.
	 */
	private String[] setParamNames = { "BLUETOOTH", "BLUETOOTHSTATE",
		"NFCSTATE", "GPSSTATE", "WWANSTATE" };
	/**
	 * getParam's cases 0 to 5 follow this order; VERSION takes slot 0, so each radio name sits one
	 * position higher than in setParamNames.
	 */
	private String[] queryParamNames = { "VERSION","BLUETOOTH", "BLUETOOTHSTATE",
		"NFCSTATE","GPSSTATE", "WWANSTATE" };

	private Context context;
	private IBluetoothModeChangeService bluetoothModeService;
	private IMxAddonServiceManager addonServiceManager;
	private ISettingsService settingsService;
	private ISystemInformationReporting sysInfoReporting;

	/**
	 * The platform default adapter is captured once at construction; BLUETOOTHSTATE get and set
	 * read and change it directly, while BLUETOOTH goes through bluetoothModeService.
	 */
	BluetoothAdapter bluetoothAdapter;

	public WirelessMgr(Context context, 
			IBluetoothModeChangeService bluetoothModeChangeService, 
			ISettingsService settingsService,
			IMxAddonServiceManager addonServiceManager, 
			ISystemInformationReporting sysinfo) {

		super();
		// Registers the accepted names before any call; getParam and setParam reject names not
		// found here.
		this.addTypes(setParamNames);
		this.addQueries(queryParamNames);
		this.context = context;
		this.bluetoothModeService = bluetoothModeChangeService;
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.settingsService = settingsService;
		this.addonServiceManager = addonServiceManager;
		this.sysInfoReporting = sysinfo;

	}

	/**
	 * Shared by both entry points and reset at the start of each call; the last assignment before
	 * the return decides the result.
	 */
	private int statusCode = STATUS_OK;

	/**
	 * Reports the status of operation
	 * 
	 * @param paramName
	 * @param paramValue
	 * @param configDocument
	 * @param result
	 * @param resultDesc
	 */
	private void reportResult(String paramName, String paramValue,
			ConfigDocument configDocument, String result, String resultDesc) {
		// Wraps the outcome code in a document for this characteristic, then overwrites status
		// with the built result, so the caller sees the error instead of a value.
		String config = ConfigReader.createDocument(configDocument,
				"WirelessMgr", result);
		status = ConfigReader.buildResult(config, "WirelessMgr", paramName,
				paramValue, resultDesc);

	}
	
	/**
	 * Parses the MX version from the third underscore-separated field of the reported info, taking
	 * its first three characters, so a field beginning with 4.3 gives 4.3. With no reporting
	 * service it returns 0, which fails setParam's 4.3 threshold and sends WWAN changes down the
	 * reflection path.
	 */
	private float getMxVersion() throws RemoteException {
        float devMXVersion = 0;
        
        if (null != sysInfoReporting) {
            String mxInfo = sysInfoReporting
                    .getMXVersionInfo();

            String mxVersion = mxInfo.split("_")[2].substring(0, 3);
            devMXVersion= Float.parseFloat(mxVersion);
        }
        return devMXVersion;
    }
	
	
	/*
	 * Method to perform Get Param on wireless settings.
	 */
	public int getParam(String paramName, ConfigDocument configDocument)
			throws PackageManager.NameNotFoundException {
		// Default result; each query case replaces status with its value, such as "1" for on and
		// "2" for off.
		status = "ERR_SUCCESS";
		statusCode = STATUS_OK;
		// Names are compared upper-cased, so "nfcstate" and "NFCSTATE" both match.
		if (this.queries.contains(paramName.toUpperCase()) == false) {
			reportResult(paramName, paramName, configDocument,
					ConfigDocument.NOT_SUPPORTED,
					"Param query is not supported");
			statusCode = STATUS_ERROR;
		} else {

			switch (queries.indexOf(paramName.toUpperCase())) {
			case 0:
				// VERSION reports this app's own package versionName; a NameNotFoundException
				// propagates to the caller.
				status = this.context.getPackageManager().getPackageInfo(
						this.context.getPackageName(), 0).versionName;
				statusCode = STATUS_OK;
				break;
			case 1:
				try {
					// BLUETOOTH asks the mode service, while BLUETOOTHSTATE below asks the local
					// adapter; both map true to "1" and false to "2".
					status = bluetoothModeService.getBluetoothStatus() ? "1"
							: "2";
				} catch (RemoteException e) {
					e.printStackTrace();
					// The break inside the catch skips the STATUS_OK assignment after the try, so
					// the error code survives.
					reportResult(paramName, paramName, configDocument,
							ConfigDocument.OPERATION_FAILED, "Failed to get bluetooth status");
					statusCode = STATUS_ERROR;
					break;
				}
				statusCode = STATUS_OK;
				break;
			case 2:
				status = bluetoothAdapter.isEnabled() ? "1" : "2";
				statusCode = STATUS_OK;
				break;
			case 3:
				if (this.context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_NFC)) {
					status = NfcAdapter.getDefaultAdapter(this.context)
							.isEnabled() ? "1" : "2";

				} else {
					// Missing hardware is not treated as an error: the message goes into status
					// and the code stays STATUS_OK.
					status = "NFC not supported by device";
				}
				statusCode = STATUS_OK;
				break;

			case 4:
				if (this.context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_LOCATION_GPS)) {

					try {
						status = settingsService.isLocationProviderEnabled(
								"gps") ? "1" : "2";
					} catch (RemoteException e) {
						e.printStackTrace();
						reportResult(paramName, paramName, configDocument,
								ConfigDocument.OPERATION_FAILED, "Failed to get GPS status");
						statusCode = STATUS_ERROR;
						break;
					}
				} else {
					status = "GPS not supported by device";
				}
				statusCode = STATUS_OK;
				break;

			case 5:
				// WWAN is queried only on the two device models named here and only from KitKat
				// on; elsewhere status carries an explanatory message while statusCode keeps the
				// STATUS_OK set on entry.
				if ((Build.DEVICE.equalsIgnoreCase("TC55"))
						|| (Build.DEVICE.equalsIgnoreCase("TC75"))) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						try {
							status = addonServiceManager.getWWANStatus() ? "1"
									: "2";
						} catch (RemoteException e) {
							e.printStackTrace();
							reportResult(paramName, paramName, configDocument,
									ConfigDocument.OPERATION_FAILED, "Failed to get WWAN status");
							statusCode = STATUS_ERROR;
							break;
						}
					} else
						status = "WWAN query not supported";

					statusCode = STATUS_OK;

				} else {
					status = "WWAN not supported by device";
				}
				break;
			default:
				// Reachable only if queries holds a name beyond index 5.
				reportResult(paramName, paramName, configDocument,
						ConfigDocument.INVALID_VALUE,
						"Wrong value of param - query");
				statusCode = STATUS_ERROR;
				break;
			}

		}
		return statusCode;
	}

	/*
	 * Method to perform Set Param on wireless settings.
	 */
	public int setParam(String paramName, String paramValue,
			ConfigDocument configDocument) throws RemoteException {
		// Reset on every call because both fields are shared with getParam and persist between
		// calls.
		statusCode = STATUS_OK;
		status = "ERR_SUCCESS";
		// Check if the paramName is supported
		if (this.types.contains(paramName.toUpperCase()) == false) {
			reportResult(paramName, paramValue, configDocument,
					ConfigDocument.UNSUPPORTED_TYPE,
					"Param type is not supported");
			statusCode = STATUS_ERROR;
		}
		// Check if the paramValue is NULL or empty
		else if (paramValue == null || paramValue.isEmpty()) {
			// Checked before the binding test, so an empty value is reported as INVALID_VALUE even
			// when the services are missing.
			reportResult(paramName, paramValue, configDocument,
					ConfigDocument.INVALID_VALUE, "Param value is null");
			statusCode = STATUS_ERROR;
		} else {
			// Both services are required for every parameter, even those that only use the adapter
			// or NFC; addonServiceManager is checked later, and only for WWAN.
			if (this.bluetoothModeService == null
					|| this.settingsService == null) {
				reportResult(paramName, paramValue, configDocument,
						ConfigDocument.OPERATION_FAILED, "Binding Error");
				statusCode = STATUS_ERROR;
			} else {

				switch (types.indexOf(paramName.toUpperCase())) {

				case 0:
					/* Could be "0", "1" or "2" */
					try {
						// All parameters follow one scheme: "0" leaves the setting untouched, "1"
						// turns it on, "2" turns it off, and anything else is NOT_SUPPORTED with
						// STATUS_FAILED. Here the mode changes only when the current status
						// differs from the request.
						if (!paramValue.equalsIgnoreCase("0")) {
							if (paramValue.equalsIgnoreCase("1")) {
								if (!(bluetoothModeService.getBluetoothStatus())) {
									if (!(bluetoothModeService
											.setBluetoothMode(true))) {
										reportResult(
												paramName,
												paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to enable bluetooth");
										statusCode = STATUS_FAILED;
									}
									// A short pause after a mode change; it sits inside the status
									// check, so a state that already matches returns without
									// waiting.
									Thread.sleep(100);
								}
							} else if (paramValue.equalsIgnoreCase("2")) {
								if (bluetoothModeService.getBluetoothStatus()) {
									if (!(bluetoothModeService
											.setBluetoothMode(false))) {
										reportResult(
												paramName,
												paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to disable bluetooth");
										statusCode = STATUS_FAILED;
									}
									Thread.sleep(100);
								}
							} else {

								reportResult(paramName, paramValue,
										configDocument,
										ConfigDocument.NOT_SUPPORTED,
										ConfigDocument.NOT_SUPPORTED);
								statusCode = STATUS_FAILED;
							}

						}

					} catch (Exception e1) {
						// Catches a RemoteException from the service and an InterruptedException
						// from the sleep alike, reporting both as a failed change.
						e1.printStackTrace();
						reportResult(paramName, paramValue, configDocument,
								ConfigDocument.OPERATION_FAILED, "Failed to change bluetooth");
						statusCode = STATUS_FAILED;
					}
					break;

				case 1:
					/* Could be "0", "1" or "2" */
					if (!paramValue.equalsIgnoreCase("0")) {
						if (paramValue.equalsIgnoreCase("1")) {

							// Enables only from OFF or TURNING_OFF; ON or TURNING_ON already
							// satisfies "1" and needs nothing.
							if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF
									|| bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
								try {
									bluetoothAdapter.enable();
									Thread.sleep(100);
									// After 100 ms the adapter need only be TURNING_ON or ON, so a
									// transition still in progress counts as success; a state
									// still OFF after the wait is reported as Failed to Turn On.
									if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON
											&& bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
										reportResult(paramName, paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to Turn On");
										statusCode = STATUS_FAILED;
									}

								} catch (Exception e) {
									e.printStackTrace();
									reportResult(paramName, paramValue,
											configDocument,
											ConfigDocument.OPERATION_FAILED,
											"Failed to Turn On");
									statusCode = STATUS_FAILED;
								}

							}

						} else if (paramValue.equalsIgnoreCase("2")) {

							if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON
									|| bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
								try {
									bluetoothAdapter.disable();
									Thread.sleep(100);
									if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF
											&& bluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
										reportResult(paramName, paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to Turn Off");
										statusCode = STATUS_FAILED;
									}
								} catch (Exception e) {
									e.printStackTrace();
									reportResult(paramName, paramValue,
											configDocument,
											ConfigDocument.OPERATION_FAILED,
											"Failed to Turn Off");
									statusCode = STATUS_FAILED;
								}
							}

						} else {

							reportResult(paramName, paramValue,
									configDocument,
									ConfigDocument.NOT_SUPPORTED,
									ConfigDocument.NOT_SUPPORTED);
							statusCode = STATUS_FAILED;
						}
					}

					break;

				case 2:
					// NFC changes go through WirelessMgrHelper's reflection calls, and only when
					// the current adapter state differs from the request; a false return from the
					// helper becomes OPERATION_FAILED.
					if (this.context.getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_NFC)) {
						NfcAdapter nfcAdapter = NfcAdapter
								.getDefaultAdapter(this.context);
						WirelessMgrHelper helper = new WirelessMgrHelper(
								this.context);
						// Could be "0", "1" or "2"

						if (!paramValue.equalsIgnoreCase("0")) {
							if (paramValue.equalsIgnoreCase("1")) {
								if (!(nfcAdapter.isEnabled())) {

									if (!(helper.enableNfc())) {
										reportResult(paramName, paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to enable Nfc");
										statusCode = STATUS_FAILED;
									}
								}

							} else if (paramValue.equalsIgnoreCase("2")) {
								if (nfcAdapter.isEnabled()) {

									if (!(helper.disableNfc())) {
										reportResult(paramName, paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to disable Nfc");
										statusCode = STATUS_FAILED;

									}
								}

							} else {

								reportResult(paramName, paramValue,
										configDocument,
										ConfigDocument.NOT_SUPPORTED,
										ConfigDocument.NOT_SUPPORTED);
								statusCode = STATUS_FAILED;
							}
						}
					} else {

						reportResult(paramName, paramValue, configDocument,
								ConfigDocument.NOT_SUPPORTED,
								"NFC is not supported by device");
						statusCode = STATUS_FAILED;
					}

					break;

				case 3:
					if (this.context.getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_LOCATION_GPS)) {
						// Could be "0", "1" or "2"
						if (!paramValue.equalsIgnoreCase("0")) {

							if (paramValue.equalsIgnoreCase("1")) {
								// GPS is set with no read-back; a RemoteException from the
								// settings service is not caught here and leaves setParam through
								// its throws clause.
								settingsService.setLocationProviderEnabled(
										"gps", true);

							} else if (paramValue.equalsIgnoreCase("2")) {

								settingsService.setLocationProviderEnabled(
										"gps", false);

							} else {

								reportResult(paramName, paramValue,
										configDocument,
										ConfigDocument.NOT_SUPPORTED,
										ConfigDocument.NOT_SUPPORTED);
								statusCode = STATUS_FAILED;
							}
						}
					} else {

						reportResult(paramName, paramValue, configDocument,
								ConfigDocument.NOT_SUPPORTED,
								"GPS is not supported by device");
						statusCode = STATUS_FAILED;
					}

					break;

				case 4:
					// WWAN can be changed only on the two models named here; any other device gets
					// NOT_SUPPORTED.
					if ((Build.DEVICE.equalsIgnoreCase("TC55"))
							|| (Build.DEVICE.equalsIgnoreCase("TC75"))) {
						// From KitKat with MX 4.3 or later the addon service is used; otherwise
						// the branch below switches the mobile radio through reflection.
						// getMxVersion runs only when the API check passes, because &&
						// short-circuits.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
								&& getMxVersion() >= 4.3) {
							// This break leaves the whole switch and skips the "0"/"1"/"2"
							// handling.
							if (this.addonServiceManager == null) {
								reportResult(paramName, paramValue,
										configDocument,
										ConfigDocument.OPERATION_FAILED,
										"Binding Error");
								statusCode = STATUS_ERROR;
								break;
							}
							// Could be "0", "1" or "2"
							if (!paramValue.equals("0")) {
								if (paramValue.equals("1")) {

									// The change is made only when the current WWAN status
									// differs, so repeating a request does nothing.
									if (!(addonServiceManager.getWWANStatus())) {
										if (!(addonServiceManager
												.setWWANStatus(true))) {
											reportResult(paramName,
													paramValue, configDocument,
													ConfigDocument.OPERATION_FAILED,
													"Failed to Turn On WWAN");
											statusCode = STATUS_FAILED;
										}

									}

								} else if (paramValue.equals("2")) {

									if (addonServiceManager.getWWANStatus()) {
										if (!(addonServiceManager
												.setWWANStatus(false))) {
											reportResult(paramName,
													paramValue, configDocument,
													ConfigDocument.OPERATION_FAILED,
													"Failed to Turn Off WWAN");
											statusCode = STATUS_FAILED;
										}

									}

								} else {

									reportResult(paramName, paramValue,
											configDocument,
											ConfigDocument.NOT_SUPPORTED,
											ConfigDocument.NOT_SUPPORTED);
									statusCode = STATUS_FAILED;
								}
							}

						} else {
							// Fallback for older API levels or MX versions: setRadioState does not
							// read the current state first, and the result depends only on what
							// the hidden call returns.
							Log.i("WirelessMgrCharacteristic",
									"Reflection API call for WWAN");
							if (!paramValue.equals("0")) {
								if (paramValue.equals("1")) {
									WirelessMgrHelper helper = new WirelessMgrHelper(
											this.context);
									if (!(helper.setRadioState(true))) {
										reportResult(paramName, paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to Turn On WWAN");
										statusCode = STATUS_FAILED;
									}

								} else if (paramValue.equals("2")) {
									WirelessMgrHelper helper = new WirelessMgrHelper(
											this.context);
									if (!(helper.setRadioState(false))) {
										reportResult(paramName, paramValue,
												configDocument,
												ConfigDocument.OPERATION_FAILED,
												"Failed to Turn Off WWAN");
										statusCode = STATUS_FAILED;
									}

								} else {

									reportResult(paramName, paramValue,
											configDocument,
											ConfigDocument.NOT_SUPPORTED,
											ConfigDocument.NOT_SUPPORTED);
									statusCode = STATUS_FAILED;
								}
							}

						}

					} else {
						reportResult(paramName, paramValue, configDocument,
								ConfigDocument.NOT_SUPPORTED,
								"WWAN not supported for this device");
						statusCode = STATUS_FAILED;
					}
					break;

				default:
					// Reachable only if types holds a name beyond index 4.
					reportResult(paramName, paramValue, configDocument,
							ConfigDocument.UNSUPPORTED_TYPE,
							ConfigDocument.UNSUPPORTED_TYPE);
					statusCode = STATUS_ERROR;
					break;

				}

			}
		}

		return statusCode;
	}
}
