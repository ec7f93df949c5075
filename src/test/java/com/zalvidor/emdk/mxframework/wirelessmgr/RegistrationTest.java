/*
 * Boots the CSP as a device does and checks what the boot leaves behind. It checks the single
 * registration document the framework receives, the DSD file copied from the app's assets, and
 * that file's permissions after a separate chmod. It also checks that the service stops itself
 * afterwards.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.mxframework.encoding.ValueEncoder;
import com.zalvidor.emdk.proxyframework.BluetoothModeService;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * close, run after each test, deletes the DSD file so every test starts without one.
	 */
	private final WirelessMgrHost host = new WirelessMgrHost(new BluetoothModeService());

	@After
	public void removeDsdFile() {
		host.close();
	}

	@Test
	public void bootRegistersWithTheFrameworkAndCopiesTheDsdFile() throws Exception {
		// created as a device creates the app's files, readable by the app alone
		Files.write(WirelessMgrHost.DSD_FILE.toPath(), new byte[0]);
		// The file exists beforehand, empty and owner-only, so the test shows that the boot
		// overwrites it and widens its mode.
		Files.setPosixFilePermissions(WirelessMgrHost.DSD_FILE.toPath(), PosixFilePermissions.fromString("rw-------"));
		MxWirelessMgrCSPService service = host.boot();

		// Exactly one document reaches the framework during boot.
		assertEquals(1, host.framework.received.size());
		ConfigDocument registration = new ConfigDocument(host.framework.received.get(0));
		// The registration holds only a CspMgr section, whose ETV and DsdFile parms are checked
		// next.
		assertArrayEquals(new String[] { "CspMgr" }, ConfigReader.getSectionNames(registration));
		assertEquals(new ValueEncoder().encode(MxWirelessMgrCSPService.etvInput), ConfigReader.getParmValue(registration, "CspMgr", "ETV"));
		assertEquals(WirelessMgrHost.DSD_FILE.getPath(), ConfigReader.getParmValue(registration, "CspMgr", "DsdFile"));

		try (InputStream asset = service.getAssets().open("WirelessMgr.dsd")) {
			// The copied file must match the asset byte for byte, replacing the empty file written
			// above.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(WirelessMgrHost.DSD_FILE.toPath()));
		}
		// the framework may read it, no other app may change it; chmod runs apart from the service
		String mode = "rw-------";
		// Polls every 10 ms for up to 500 tries, about 5 seconds, and stops as soon as the mode
		// changes.
		for (int wait = 0; wait < 500 && mode.equals("rw-------"); wait++) {
			Thread.sleep(10);
			mode = PosixFilePermissions.toString(Files.getPosixFilePermissions(WirelessMgrHost.DSD_FILE.toPath()));
		}
		assertEquals("rw-r--r--", mode);
		// The service stops itself once registration is done.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
