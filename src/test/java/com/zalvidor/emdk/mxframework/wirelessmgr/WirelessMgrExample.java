/*
 * Runs the CSP from the command line. It boots the CSP, prints the registration and whether the
 * DSD file exists, then sends each file named by the request property and prints each response and
 * the radio state after it. The finally block deletes the DSD file even when a request fails.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import com.zalvidor.emdk.proxyframework.BluetoothModeService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts the CSP as a device does and sends it the documents named by -Drequest (comma-separated paths):
// mvn -B -q test -Dtest=WirelessMgrExample -Drequest=examples/bluetooth-on.xml
@RunWith(RobolectricTestRunner.class)
public class WirelessMgrExample {

	@Test
	public void run() throws Exception {
		BluetoothModeService bluetooth = new BluetoothModeService();
		WirelessMgrHost host = new WirelessMgrHost(bluetooth);
		try {
			// Boot comes first so the registration and the DSD copy happen before any request.
			host.boot();
			System.out.println("Registration received by the framework: " + host.framework.received);
			System.out.println("DSD file " + WirelessMgrHost.DSD_FILE + " exists: " + WirelessMgrHost.DSD_FILE.exists());
			// Without the property the default empty string splits into one blank entry, which the
			// check below skips; "a.xml, ,b.xml" sends a.xml and b.xml.
			String requests = System.getProperty("request", "");
			for (String path : requests.split(",")) {
				if (path.trim().isEmpty())
					continue;
				String xml = new String(Files.readAllBytes(Paths.get(path.trim())), StandardCharsets.UTF_8);
				System.out.println("Request " + path.trim() + ":");
				// Sent as the framework's uid, which the CSP accepts.
				System.out.println(host.bind(WirelessMgrHost.FRAMEWORK_UID).sendRequest(xml, null));
				System.out.println("Bluetooth radio on: " + bluetooth.getBluetoothStatus());
			}
		} finally {
			host.close();
		}
	}
}
