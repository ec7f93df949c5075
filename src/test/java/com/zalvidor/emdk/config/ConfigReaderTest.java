/*
 * Checks ConfigReader's static helpers against a two-section document. It covers reading section,
 * parm and query names, values and versions; turning sections and parms into error elements; and
 * setting values, answering queries and splitting out sections. Each test parses its own document
 * from the XML string, so no rewrite carries over, and the exact expected strings fix the element
 * and attribute order of the serialized output.
 */
package com.zalvidor.emdk.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigReaderTest {
	/**
	 * Chosen so each read path has a case: ETV has no value attribute, only WirelessMgr carries a
	 * version, and VERSION is a query rather than a parm.
	 */
	private static final String XML = "<wap-provisioningdoc>"
			+ "<characteristic type=\"CspMgr\"><parm name=\"DsdFile\" value=\"/data/a.dsd\"/><parm name=\"ETV\"/></characteristic>"
			+ "<characteristic type=\"WirelessMgr\" version=\"4.2\"><parm name=\"BLUETOOTH\" value=\"1\"/><parm-query name=\"VERSION\"/></characteristic>"
			+ "</wap-provisioningdoc>";

	@Test
	public void missingOrUnparsableDocumentsGiveNull() {
		// A null document and one whose root is never closed, which fails to parse, must both give
		// null from every helper.
		for (ConfigDocument doc : new ConfigDocument[] { null, new ConfigDocument("<wap-provisioningdoc>") }) {
			assertNull(ConfigReader.getSectionNames(doc));
			assertNull(ConfigReader.getParmValue(doc, "CspMgr", "ETV"));
			assertNull(ConfigReader.getVersion(doc, "WirelessMgr"));
			assertNull(ConfigReader.setError(doc, "WirelessMgr", ConfigDocument.ERROR_PARAM));
			assertNull(ConfigReader.setParmValues(doc, new String[] { "VERSION" }, new String[] { "1" }));
			assertNull(ConfigReader.getCharacteristics(doc, "CspMgr"));
		}
	}

	@Test
	public void readsSectionsParmsQueriesAndVersions() {
		ConfigDocument doc = new ConfigDocument(XML);
		assertArrayEquals(new String[] { "CspMgr", "WirelessMgr" }, ConfigReader.getSectionNames(doc));
		// Plain parms only, in document order; WirelessMgr's VERSION query would not appear among
		// its parm names.
		assertArrayEquals(new String[] { "DsdFile", "ETV" }, ConfigReader.getParmNames(doc, "CspMgr"));
		assertArrayEquals(new String[] { "VERSION" }, ConfigReader.getParmQueryNames(doc, "WirelessMgr"));
		// A section with no queries gives an empty array, not null.
		assertArrayEquals(new String[0], ConfigReader.getParmQueryNames(doc, "CspMgr"));
		// A parm without a value attribute reads as an empty string.
		assertEquals("", ConfigReader.getParmValue(doc, "CspMgr", "ETV"));
		// findParmValue takes no section name and still finds BLUETOOTH inside WirelessMgr.
		assertEquals("1", ConfigReader.findParmValue(doc, "BLUETOOTH"));
		assertEquals("4.2", ConfigReader.getVersion(doc, "WirelessMgr"));
		// CspMgr has no version attribute, so null is expected rather than an empty string.
		assertNull(ConfigReader.getVersion(doc, "CspMgr"));
	}

	@Test
	public void errorsTurnSectionsAndParmsIntoErrorsAndAddThoseMissing() {
		// The section becomes a characteristic-error yet keeps its version and its BLUETOOTH parm,
		// which the next line checks.
		ConfigDocument doc = ConfigReader.setError(new ConfigDocument(XML), "WirelessMgr", ConfigDocument.ERROR_PARAM);
		assertArrayEquals(new String[] { "BLUETOOTH" }, ConfigReader.getParmNames(doc, "WirelessMgr"));
		// The existing VERSION query is turned into a parm-error in place; the following NFC call
		// finds no such parm and appends one at the section's end.
		ConfigReader.setParmError(doc, "WirelessMgr", "VERSION", "VERSION", "Param query is not supported");
		assertEquals("<wap-provisioningdoc><characteristic type=\"CspMgr\"><parm name=\"DsdFile\" value=\"/data/a.dsd\"/><parm name=\"ETV\"/></characteristic>"
				+ "<characteristic-error desc=\"Invalid parm\" type=\"WirelessMgr\" version=\"4.2\"><parm name=\"BLUETOOTH\" value=\"1\"/>"
				+ "<parm-error desc=\"Param query is not supported\" name=\"VERSION\" value=\"VERSION\"/>"
				+ "<parm-error desc=\"Param type is not supported\" name=\"NFC\" value=\"1\"/></characteristic-error></wap-provisioningdoc>",
				ConfigReader.setParmError(doc, "WirelessMgr", "NFC", "1", "Param type is not supported"));

		// A document without the section gets an error section appended after its existing Clock
		// section.
		assertEquals("<wap-provisioningdoc><characteristic type=\"Clock\"/><characteristic-error desc=\"Wrong characteristic type\" type=\"WirelessMgr\"/></wap-provisioningdoc>",
				ConfigReader.setError(new ConfigDocument("<wap-provisioningdoc><characteristic type=\"Clock\"/></wap-provisioningdoc>"),
						"WirelessMgr", ConfigDocument.ERROR_WRONG_CSP).toString());
		// With a null document a new one is built, and names, values and descs pair up index by
		// index into parm-errors.
		assertEquals("<wap-provisioningdoc><characteristic-error desc=\"Binding Error\" type=\"WirelessMgr\">"
				+ "<parm-error desc=\"not bound\" name=\"Reason\" value=\"Not Bind\"/></characteristic-error></wap-provisioningdoc>",
				ConfigReader.setError(null, "WirelessMgr", "Binding Error", new String[] { "Reason" }, new String[] { "Not Bind" },
						new String[] { "not bound" }).toString());
	}

	@Test
	public void setsValuesAnswersQueriesAndSplitsSections() {
		// setParmValue returns the document it changed, so the result can be read at once.
		ConfigDocument doc = ConfigReader.setParmValue(new ConfigDocument(XML), "CspMgr", "ETV", "00FF");
		assertEquals("00FF", ConfigReader.getParmValue(doc, "CspMgr", "ETV"));
		ConfigReader.setVersion(doc, "WirelessMgr", "4.1");
		assertEquals("4.1", ConfigReader.getVersion(doc, "WirelessMgr"));
		// The answered text is reparsed, and the former VERSION query now reads as a plain parm.
		String answered = ConfigReader.setParmValues(doc, new String[] { "VERSION" }, new String[] { "4.2" });
		assertEquals("4.2", ConfigReader.getParmValue(new ConfigDocument(answered), "WirelessMgr", "VERSION"));

		String[] sections = ConfigReader.getCharacteristics(doc, "CspMgr");
		assertEquals(1, sections.length);
		// The split-out section parses as a document of its own, in which its parm values are
		// still found.
		assertEquals("/data/a.dsd", ConfigReader.findParmValue(new ConfigDocument(sections[0]), "DsdFile"));
	}
}
