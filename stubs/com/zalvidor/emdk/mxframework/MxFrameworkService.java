// Stand-in for the MX framework's service, which binds each CSP: it keeps each registration document it receives.
package com.zalvidor.emdk.mxframework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MxFrameworkService extends MxFrameworkStub {

    public final List<String> received = new ArrayList<String>();

    @Override
    public String sendRequest(String xml) {
        received.add(xml);
        return xml;
    }

    @Override
    public String sendRequest(String xml, Map params) {
        return sendRequest(xml);
    }
}
