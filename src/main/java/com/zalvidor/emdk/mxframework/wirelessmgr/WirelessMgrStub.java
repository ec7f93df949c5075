/*
 * Binder stub returned by MxWirelessMgrCSPService.onBind that forwards XML requests to
 * handleRequest. The two-argument form rejects callers whose package is not the MX framework and
 * documents whose WirelessMgr version exceeds 4.2, then stamps version 4.2 on the result. The
 * one-argument form forwards without those checks.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import java.util.Map;

import com.zalvidor.emdk.config.ConfigDocument;
import com.zalvidor.emdk.config.ConfigReader;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;

class WirelessMgrStub extends MxFrameworkStub {
	 final MxWirelessMgrCSPService service;

	 WirelessMgrStub(MxWirelessMgrCSPService service) {
		this.service = service;
	}

	@Override
	public String sendRequest(String xml) {
		return service.handleRequest(xml);
	}

	@Override
	public String sendRequest(String xml, Map params) {
		ConfigDocument tempdoc = new ConfigDocument(xml);
		ConfigDocument doc;
		 if (!service.isCallerAuthorized())
		{
			doc = ConfigReader.setError(tempdoc, "WirelessMgr", "Caller is Unauthorized");
			return doc.toString();
		} else if (!service.isDsdSupported(tempdoc)) {
			doc = ConfigReader.setError(tempdoc, "WirelessMgr", "The DSD version is higher than current supported DSD 4.2");
			return doc.toString();
		}

		String resultXml = service.handleRequest(xml);
		return ConfigReader.setVersion(new ConfigDocument(resultXml), "WirelessMgr", "4.2").toString();
	}
}
