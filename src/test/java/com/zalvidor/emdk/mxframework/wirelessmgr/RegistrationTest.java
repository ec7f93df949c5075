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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private final WirelessMgrHost host = new WirelessMgrHost(new BluetoothModeService());

	@After
	public void removeDsdFile() {
		host.close();
	}

	@Test
	public void bootRegistersWithTheFrameworkAndCopiesTheDsdFile() throws Exception {
		MxWirelessMgrCSPService service = host.boot();

		assertEquals(1, host.framework.received.size());
		ConfigDocument registration = new ConfigDocument(host.framework.received.get(0));
		assertArrayEquals(new String[] { "CspMgr" }, ConfigReader.getSectionNames(registration));
		assertEquals(new ValueEncoder().encode(MxWirelessMgrCSPService.etvInput), ConfigReader.getParmValue(registration, "CspMgr", "ETV"));
		assertEquals(WirelessMgrHost.DSD_FILE.getPath(), ConfigReader.getParmValue(registration, "CspMgr", "DsdFile"));

		try (InputStream asset = service.getAssets().open("WirelessMgr.dsd")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(WirelessMgrHost.DSD_FILE.toPath()));
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
