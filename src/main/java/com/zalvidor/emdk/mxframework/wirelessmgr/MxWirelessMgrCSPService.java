/*
 * Android service that acts as the WirelessMgr plugin of the MX framework. On start it binds the
 * framework so MxServiceConnection can register it and then stop the service. On bind it hands out
 * WirelessMgrStub, whose requests reach handleRequest. Each request binds the proxy framework's
 * Bluetooth service, polls until BluetoothServiceConnection fills bluetoothService, applies
 * parameters and queries through a fresh WirelessParamHandler, and unbinds before returning XML.
 * onCreate must run first, because it loads configXml and copies the DSD asset to the path that
 * the registration XML names.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.mxframework.MxFrameworkApi;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MxWirelessMgrCSPService extends Service {
	/**
	 * Static so MxServiceConnection can read it through the class; assigned in onCreate.
	 */
	static String etvInput;
	MxFrameworkApi mxFramework;
	/**
	 * Registration XML read from assets in onCreate; it stays null before then and if the read
	 * fails.
	 */
	String configXml = null;
	/**
	 * Written by the BluetoothServiceConnection callbacks and polled from the request thread;
	 * volatile makes each write visible to the polling loop.
	 */
	volatile IBluetoothModeChangeService bluetoothService;

	ServiceConnection mxConnection = new MxServiceConnection(this);

	/**
	 * Returned from every onBind, so all bound clients share this one stub and service instance.
	 */
	private final MxFrameworkStub binder = new WirelessMgrStub(this);

	private WirelessParamHandler paramHandler;

	private ServiceConnection bluetoothConnection = new BluetoothServiceConnection(
			this);

	// Reads an asset line by line, trimming each line; returns null on error.
	private String readAssetText(String strFileName) {
		String str = null;
		BufferedReader reader = null;
		String inputLine = null;
		StringBuilder b = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(
					strFileName)));
			while ((inputLine = reader.readLine()) != null) {
				// Lines are joined with no separator, so "<a>" followed by "  <b/>" becomes
				// "<a><b/>".
				b.append(inputLine.trim());
			}
			reader.close();
			str = b.toString();
		} catch (Exception e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}

	// A request without a DSD version is accepted; otherwise it must not exceed 4.2.
	boolean isDsdSupported(ConfigDocument doc) {
		String versionInput = ConfigReader.getVersion(doc, "WirelessMgr");
		if (versionInput == null)
			return true;
		float versionSupported = 4.2f;
		// Float.valueOf throws NumberFormatException on a non-numeric version; "4.2" gives true,
		// while "4.3" or "5" gives false.
		return Float.valueOf(versionInput) <= versionSupported;
	}

	/**
	 * Returns XML. That is the raw input when every set succeeds, the handler's error-marked
	 * document after a CHANGED status, the document with query values merged in, or an error
	 * document. With nothing to set or query it is an empty string.
	 */
	final String handleRequest(String strInputXML) {
		boolean bound = bindBluetoothService();
		// Blocks for up to about 2 seconds (100 polls of 20 ms) for the connection callback; the
		// field itself is checked right after.
		waitForBluetoothService();
		String strResult = "";
		String[] strParmTypes = new String[1];
		String[] strParmValues = new String[1];
		String[] strParmErrorStrings = new String[1];

		// The bind failed or timed out, so any binding made above is released and a binding error
		// is built on a fresh document.
		if (bluetoothService == null) {
			if (bound)
				unbindService(bluetoothConnection);
			strParmTypes[0] = "Reason";
			strParmValues[0] = "Not Bind";
			strParmErrorStrings[0] = "not bind with Mx service";
			ConfigDocument doc = ConfigReader.setError(null, "WirelessMgr",
					"Binding Error", strParmTypes, strParmValues,
					strParmErrorStrings);
			return doc.toXml(false);
		}
		ConfigDocument doc = new ConfigDocument(strInputXML);
		// Only the first section name is checked; it decides between handling the request and a
		// wrong-CSP error.
		String[] csp = ConfigReader.getSectionNames(doc);
		paramHandler = new WirelessParamHandler(this, bluetoothService);
		if (csp[0].equalsIgnoreCase("WirelessMgr")) {
			String[] strParamsSet = ConfigReader
					.getParmNames(doc, "WirelessMgr");
			int status;
			for (int i = 0; i < strParamsSet.length; i++) {
				try {
					String paramValue = ConfigReader.getParmValue(doc,
							"WirelessMgr", strParamsSet[i]).trim();
					status = paramHandler.setParam(strParamsSet[i].trim(),
							paramValue, doc);
					if (WirelessParamHandler.STATUS_SUCCESS == status) {
						// The first success sets the result to the raw input; later successes keep
						// what is already there, including an earlier CHANGED document.
						strResult = strResult.isEmpty() ? strInputXML : strResult;
					} else if (WirelessParamHandler.STATUS_CHANGED == status) {
						strResult = paramHandler.getResult();
						// Reparsing lets later parameters and the query pass work on the
						// error-marked document instead of the input.
						doc = new ConfigDocument(strResult);
					} else if (WirelessParamHandler.STATUS_FAILURE == status) {
						// Every return path unbinds first, so the Bluetooth binding does not
						// outlive the request.
						unbindBluetoothService();
						return paramHandler.getResult();
					}
				} catch (Exception ex) {
					// Any exception while reading or applying a parameter ends the request with an
					// exception error that names that parameter and carries the exception message.
					String error = ex.getMessage();
					ConfigDocument theDoc = ConfigReader.setError(doc,
							"WirelessMgr", ConfigDocument.ERROR_EXCEPTION);
					error = ConfigReader.setParmError(theDoc, "WirelessMgr",
							strParamsSet[i], strParamsSet[i], error);
					unbindBluetoothService();
					return error;
				}
			}
			// Queries run after all sets, against the possibly updated doc; a null list skips them
			// and keeps the set phase's result.
			String[] qNames = ConfigReader.getParmQueryNames(doc, "WirelessMgr");
			String[] qValues = qNames == null ? null : new String[qNames.length];
			if (qNames != null) {
				for (int i = 0; i < qNames.length; i++) {
					try {
						status = paramHandler
								.queryParam(qNames[i].trim(), doc);
						if (WirelessParamHandler.STATUS_FAILURE == status) {
							unbindBluetoothService();
							return paramHandler.getResult();
						}
						// Values line up with qNames by index for setParmValues below.
						qValues[i] = paramHandler.getResult();
					} catch (PackageManager.NameNotFoundException e) {
						doc = ConfigReader.setError(doc, "WirelessMgr",
								ConfigDocument.ERROR_EXCEPTION);
						strResult = ConfigReader.setParmError(doc, "WirelessMgr",
								qNames[i], qNames[i], ConfigDocument.ERROR_EXCEPTION);
						unbindBluetoothService();
						return strResult;
					}
				}
				if (qValues.length > 0)
					strResult = ConfigReader.setParmValues(doc, qNames, qValues);
			}
		} else {
			ConfigDocument theDoc = ConfigReader.setError(doc, "WirelessMgr",
					ConfigDocument.ERROR_WRONG_CSP);
			strResult = ConfigReader.setParmError(theDoc, "WirelessMgr", csp[0],
					csp[0], ConfigDocument.ERROR_WRONG_CSP);
		}
		unbindBluetoothService();
		return strResult;
	}

	private void bindMxFramework() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(
				"com.zalvidor.emdk.mxframework",
				"com.zalvidor.emdk.mxframework.MxFrameworkService"));
		// BIND_AUTO_CREATE starts the framework service if needed; registration then happens in
		// MxServiceConnection.onServiceConnected.
		bindService(intent, mxConnection, Context.BIND_AUTO_CREATE);
	}

	final boolean isCallerAuthorized() {
		// Binder.getCallingUid names the process behind the current incoming binder call, so this
		// check has meaning only inside a transaction such as sendRequest.
		int uid = Binder.getCallingUid();
		String pckgName = getPackageManager().getNameForUid(uid);
		return pckgName
				.equalsIgnoreCase("com.zalvidor.emdk.mxframework");
	}

	private boolean bindBluetoothService() {
		boolean serviceConnected = false;
		try {
			Intent bluetoothIntent = new Intent(
					IBluetoothModeChangeService.class.getName());
			bluetoothIntent.setPackage("com.zalvidor.emdk.proxyframework");
			// If no matching service is found, this is false; a SecurityException is printed and
			// also gives false.
			serviceConnected = bindService(bluetoothIntent,
					bluetoothConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return serviceConnected;
	}

	private void unbindBluetoothService() {
		// Skipped while bluetoothService is null, that is, before the connection callback or after
		// a disconnect.
		if (bluetoothService != null) {
			unbindService(bluetoothConnection);
		}
	}

	public void copyAssetToFile(String assetName, String outputPath) {
		try (InputStream in = getAssets().open(assetName);
				OutputStream out = new FileOutputStream(outputPath)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
			out.flush();
			// Mode 644 leaves the file writable by its owner and readable by all, so another
			// process can open it at this path.
			Runtime.getRuntime().exec("chmod 644 " + outputPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Polls every 20 ms, at most 100 times, until the Bluetooth service is bound.
	public boolean waitForBluetoothService() {
		int maxCount = 100;
		int count = 0;
		// An interrupted sleep does not increment count, so an interrupt adds polls instead of
		// ending the wait.
		while (bluetoothService == null && count < maxCount) {
			try {
				Thread.sleep(20);
				count++;
			} catch (InterruptedException e) {
			}
		}
		if (bluetoothService != null)
			return true;
		return false;
	}

	@Override
	public IBinder onBind(Intent i) {
		return binder;
	}

	@Override
	public void onCreate() {
		// etvInput and configXml are set here, before onStartCommand triggers registration.
		super.onCreate();
		etvInput = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
		configXml = readAssetText("RegisterCSP.xml");
		ConfigDocument doc = new ConfigDocument(configXml);
		// The first CspMgr characteristic's DsdFile parameter gives the destination path for the
		// DSD asset.
		String[] cspMgr = ConfigReader.getCharacteristics(doc, "CspMgr");
		doc = new ConfigDocument(cspMgr[0]);
		String dsdDestination = ConfigReader.findParmValue(doc, "DsdFile");
		copyAssetToFile("WirelessMgr.dsd", dsdDestination);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bindMxFramework();
		// The service is not restarted after being killed; each explicit start repeats the bind
		// and registration.
		return Service.START_NOT_STICKY;
	}
}
