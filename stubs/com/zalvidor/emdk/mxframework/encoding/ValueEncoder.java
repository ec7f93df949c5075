// Stand-in for the MX framework SDK's ValueEncoder, which can't be had here: it hands the value on unchanged.
package com.zalvidor.emdk.mxframework.encoding;

public class ValueEncoder {

    public String encode(String value) {
        return value;
    }
}
