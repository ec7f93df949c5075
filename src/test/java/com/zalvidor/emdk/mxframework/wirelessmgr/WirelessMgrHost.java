package com.zalvidor.emdk.mxframework.wirelessmgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalvidor.emdk.mxframework.MxFrameworkApi;
import com.zalvidor.emdk.mxframework.MxFrameworkService;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.proxyframework.BluetoothModeService;
import com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;

// The host's part, as Android and the MX framework play it on a device: the stand-ins in place,
// the boot broadcast, and requests sent through the binder. Shared by the example and the tests.
final class WirelessMgrHost {
	static final String FRAMEWORK_PACKAGE = "com.zalvidor.emdk.mxframework";
	static final int FRAMEWORK_UID = 10042;
	// DsdFile of RegisterCSP.xml, in the app's data folder
	static final File DSD_FILE = new File("/data/data/com.zalvidor.emdk.mxframework.wirelessmgr/WirelessMgr.dsd");

	final Application application = RuntimeEnvironment.getApplication();
	final MxFrameworkService framework = new MxFrameworkService();

	WirelessMgrHost(BluetoothModeService bluetooth) {
		ShadowApplication host = shadowOf(application);
		host.setComponentNameAndServiceForBindService(new ComponentName(FRAMEWORK_PACKAGE,
				FRAMEWORK_PACKAGE + ".MxFrameworkService"), framework);
		Intent intent = new Intent(IBluetoothModeChangeService.class.getName())
				.setPackage("com.zalvidor.emdk.proxyframework");
		host.setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.zalvidor.emdk.proxyframework", BluetoothModeService.class.getName()), bluetooth);
		host.setBindServiceCallsOnServiceConnectedDirectly(true);
		shadowOf(application.getPackageManager()).setNameForUid(FRAMEWORK_UID, FRAMEWORK_PACKAGE);
		DSD_FILE.getParentFile().mkdirs();
	}

	// BOOT_COMPLETED, then the service that the receiver asked for, created and started
	MxWirelessMgrCSPService boot() {
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(application).getNextStartedService();
		return Robolectric.buildService(MxWirelessMgrCSPService.class, started).create().startCommand(0, 1).get();
	}

	// Binds the CSP as the framework does, for calls made as the caller of that uid
	MxFrameworkApi bind(int callingUid) {
		MxWirelessMgrCSPService service = Robolectric.buildService(MxWirelessMgrCSPService.class).create().get();
		ShadowBinder.setCallingUid(callingUid);
		return MxFrameworkStub.asInterface(service.onBind(new Intent()));
	}

	void close() {
		DSD_FILE.delete();
	}
}
