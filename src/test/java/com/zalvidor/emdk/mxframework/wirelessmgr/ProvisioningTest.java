/*
 * Drives the wireless CSP through the binder as the framework does, checking each response
 * document against expected XML and the radio state afterwards. The helpers build the expected
 * shapes: a WirelessMgr section, a characteristic-error with version 4.2, and parm-error elements.
 * The cases cover switching the radio and answering the VERSION query, values and calls that fail,
 * refused parms, queries, sections, versions and callers, and a Bluetooth service that cannot be
 * bound.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalvidor.emdk.proxyframework.BluetoothModeService;
import com.zalvidor.emdk.proxyframework.IBluetoothModeChangeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Documents sent through the binder as the framework sends them
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
	/**
	 * A query as the framework sends it; a successful request turns it into VERSION_ANSWER.
	 */
	private static final String VERSION_QUERY = "<parm-query name=\"VERSION\"/>";
	private static final String VERSION_ANSWER = "<parm name=\"VERSION\" value=\"4.2\"/>"; // the manifest's versionName

	/**
	 * Each test shares one radio across its requests, so a status check sees what earlier requests
	 * did; host is reassigned when a test needs a radio that fails.
	 */
	private final BluetoothModeService bluetooth = new BluetoothModeService();
	private WirelessMgrHost host = new WirelessMgrHost(bluetooth);

	@After
	public void removeDsdFile() {
		host.close();
	}

	/**
	 * attributes must start with a space, as in " version=\"4.1\"", or be empty.
	 */
	private static String doc(String attributes, String body) {
		return "<wap-provisioningdoc><characteristic type=\"WirelessMgr\"" + attributes + ">" + body
				+ "</characteristic></wap-provisioningdoc>";
	}

	/**
	 * Error responses carry version 4.2 even when the request had none, as the cases that send
	 * doc("", ...) show.
	 */
	private static String error(String desc, String body) {
		return "<wap-provisioningdoc><characteristic-error desc=\"" + desc + "\" type=\"WirelessMgr\" version=\"4.2\">" + body
				+ "</characteristic-error></wap-provisioningdoc>";
	}

	/**
	 * Attributes in the order desc, name, value, the order the serialized responses use.
	 */
	private static String parmError(String desc, String name, String value) {
		return "<parm-error desc=\"" + desc + "\" name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/**
	 * Binds afresh as the framework's uid for each request and uses the two-argument call with
	 * null params.
	 */
	private String send(String xml) throws Exception {
		return host.bind(WirelessMgrHost.FRAMEWORK_UID).sendRequest(xml, null);
	}

	@Test
	public void bluetoothIsSwitchedAndVersionAnswered() throws Exception {
		// The version is raised from 4.1 to 4.2, value 1 turns the radio on, and the query is
		// answered.
		assertEquals(doc(" version=\"4.2\"", "<parm name=\"BLUETOOTH\" value=\"1\"/>" + VERSION_ANSWER),
				send(doc(" version=\"4.1\"", "<parm name=\"BLUETOOTH\" value=\"1\"/>" + VERSION_QUERY)));
		assertTrue(bluetooth.getBluetoothStatus());

		String off = doc("", "<parm name=\"BLUETOOTH\" value=\"2\"/>");
		// Goes through the one-argument call; value 2 turns the radio off, and a request with no
		// version and no query comes back unchanged.
		assertEquals(off, host.bind(WirelessMgrHost.FRAMEWORK_UID).sendRequest(off));
		assertFalse(bluetooth.getBluetoothStatus());

		// Value 0 also leaves the radio off.
		send(doc("", "<parm name=\"BLUETOOTH\" value=\"0\"/>"));
		assertFalse(bluetooth.getBluetoothStatus());
	}

	@Test
	public void wrongValuesAndFailuresBecomeErrorsAndQueriesAreStillAnswered() throws Exception {
		// Value 3 is not accepted: the parm becomes a parm-error, the section an Invalid parm
		// error, the query is still answered and the radio stays off.
		assertEquals(error("Invalid parm", parmError("Invalid parm", "BLUETOOTH", "3") + VERSION_ANSWER),
				send(doc("", "<parm name=\"BLUETOOTH\" value=\"3\"/>" + VERSION_QUERY)));
		assertFalse(bluetooth.getBluetoothStatus());

		host = new WirelessMgrHost(new BluetoothModeService() {
			@Override
			public boolean setBluetoothMode(boolean enable) {
				return false;
			}
		});
		// A switch that reports false becomes a parm-error described as a failure to enable, and
		// the query is still answered.
		assertEquals(error("Invalid parm", parmError("Failed to enable bluetooth", "BLUETOOTH", "1") + VERSION_ANSWER),
				send(doc("", "<parm name=\"BLUETOOTH\" value=\"1\"/>" + VERSION_QUERY)));
	}

	@Test
	public void refusalsAnswerTheirErrorAlone() throws Exception {
		// An empty value marks the section Invalid value, and the query is left unanswered.
		assertEquals(error("Invalid value", parmError("Param value is null", "BLUETOOTH", "") + VERSION_QUERY),
				send(doc("", "<parm name=\"BLUETOOTH\" value=\"\"/>" + VERSION_QUERY)));
		// An unknown parm's parm-error carries its name, NFC, as value instead of the sent 1.
		assertEquals(error("Invalid parm", parmError("Param type is not supported", "NFC", "NFC")),
				send(doc("", "<parm name=\"NFC\" value=\"1\"/>")));
		// An unsupported query becomes a parm-error, while the BLUETOOTH parm stays a plain parm.
		assertEquals(error("Invalid parm", "<parm name=\"BLUETOOTH\" value=\"1\"/>" + parmError("Param query is not supported", "SERIAL", "SERIAL")),
				send(doc("", "<parm name=\"BLUETOOTH\" value=\"1\"/><parm-query name=\"SERIAL\"/>")));
		// A document without WirelessMgr keeps its Clock section and gets an error section
		// appended; substring strips the helper's opening root tag.
		assertEquals("<wap-provisioningdoc><characteristic type=\"Clock\"/>" + error("Wrong characteristic type",
				parmError("Wrong characteristic type", "Clock", "Clock")).substring("<wap-provisioningdoc>".length()),
				send("<wap-provisioningdoc><characteristic type=\"Clock\"/></wap-provisioningdoc>"));
		// A requested version of 4.3 is above the supported 4.2, so the section becomes an error
		// that keeps 4.3, and the query stays unanswered.
		assertEquals(error("The DSD version is higher than current supported DSD 4.2", VERSION_QUERY).replace("4.2\">", "4.3\">"),
				send(doc(" version=\"4.3\"", VERSION_QUERY)));
		shadowOf(host.application.getPackageManager()).setNameForUid(4242, "com.zalvidor.emdk.other");
		// A uid mapped to another package is refused, and this error section has no version
		// attribute.
		assertEquals(error("Caller is Unauthorized", VERSION_QUERY).replace(" version=\"4.2\"", ""),
				host.bind(4242).sendRequest(doc("", VERSION_QUERY), null));
		// The radio is on because the BLUETOOTH value 1 sent beside the unsupported SERIAL query
		// was still applied.
		assertTrue(bluetooth.getBluetoothStatus());
	}

	@Test
	public void noBluetoothServiceGivesTheBindingError() throws Exception {
		// With the Bluetooth service made unbindable, the request ends in a Binding Error and the
		// radio stays off.
		shadowOf(host.application).declareActionUnbindable(IBluetoothModeChangeService.class.getName());
		assertEquals(error("Binding Error", parmError("not bind with Mx service", "Reason", "Not Bind")),
				send(doc("", "<parm name=\"BLUETOOTH\" value=\"1\"/>")));
		assertFalse(bluetooth.getBluetoothStatus());
	}
}
