/*
 * Static helpers read and edit a provisioning ConfigDocument made of characteristic sections that
 * hold parm elements. Most methods check that the document is non-null and valid, build a
 * ConfigQuery on it and return its result. getParmNames and findParmValue walk characteristics and
 * parms directly with the document's first/next calls. Every method catches any Exception and
 * returns null, so null can mean an absent or invalid document, a missing entry or a failure.
 */
package com.zalvidor.emdk.config;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class ConfigReader {

    public static String getParmValue(ConfigDocument configDocument, String sectionName, String parmsName) {
        String temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                // A new ConfigQuery is built on every call, so no query state carries over from
                // one call to the next.
                temp = new ConfigQuery(configDocument).getParmValue(configDocument, sectionName, parmsName);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static String setParmError(ConfigDocument configDocument, String sectionName, String parmsName, String nodePath, String error) {
        String temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                temp = new ConfigQuery(configDocument).setParmError(configDocument, sectionName, parmsName, nodePath, error);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static String[] getSectionNames(ConfigDocument configDocument) {
        String[] temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                // Returns null rather than an empty array when the document is null or invalid, or
                // when the query throws.
                temp = new ConfigQuery(configDocument).getSectionNames();
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    // Names of all "parm" elements of the characteristic with the given type
    public static String[] getParmNames(ConfigDocument configDocument, String sectionName) {
        String[] temp = null;
        try {
            ArrayList arrayList = new ArrayList();
            if (configDocument == null || !configDocument.isValid()) {
                return null;
            }
            Node section = configDocument.firstCharacteristic(null);
            while (section != null) {
                // Only the first characteristic whose type matches, ignoring case, is read; the
                // return inside this branch ends the search, so a later section of the same type
                // is never seen.
                if (configDocument.getTypeAttribute(section).equalsIgnoreCase(sectionName)) {
                    Node node = configDocument.firstParm(section);
                    while (node != null) {
                        // Non-element children and elements not named exactly "parm" are skipped;
                        // for example, parm A, a text node and parm B give {"A", "B"}.
                        if (configDocument.isElement(node) && node.getLocalName().equals("parm")) {
                            arrayList.add(configDocument.getNameAttribute(node));
                        }
                        node = configDocument.nextParm(node);
                    }
                    // A matching section with no parms gives an empty array, while no matching
                    // section falls through to return null.
                    return (String[]) arrayList.toArray(new String[arrayList.size()]);
                }
                section = configDocument.nextCharacteristic(section);
            }
            return null;
        } catch (Exception e) {
            // temp is never assigned, so an exception here, such as one from a section that has no
            // type attribute, also yields null.
            return temp;
        }
    }

    public static String[] getParmQueryNames(ConfigDocument configDocument, String sectionName) {
        String[] temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                temp = new ConfigQuery(configDocument).getParmQueryNames(configDocument, sectionName);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    // Value of the first parm with the given name in any characteristic
    public static String findParmValue(ConfigDocument configDocument, String parmName) {
        String temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                Node section = configDocument.firstCharacteristic(null);
                while (section != null) {
                    Node parm = configDocument.firstParm(section);
                    while (parm != null) {
                        // Sections and parms are searched in document order, and the first name
                        // that matches, ignoring case, wins; a parm with the same name in a later
                        // characteristic is never reached.
                        if (configDocument.isElement(parm) && configDocument.getNameAttribute(parm).equalsIgnoreCase(parmName)) {
                            return configDocument.getValueAttribute(parm);
                        }
                        parm = configDocument.nextParm(parm);
                    }
                    section = configDocument.nextCharacteristic(section);
                }
            }
        } catch (Exception e) {
        }
        // The code reaches this point when nothing matched, the document was null or invalid, or
        // the empty catch swallowed an exception; in each case the result is null.
        return temp;
    }

    public static ConfigDocument setParmValue(ConfigDocument configDocument, String sectionName, String parmsName, String values) {
        ConfigDocument temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                // Returns the document that ConfigQuery gives back after the change, or null.
                temp = new ConfigQuery(configDocument).setParmValue(sectionName, parmsName, values);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static ConfigDocument setError(ConfigDocument configDocument, String sectionName, String error) {
        ConfigDocument temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                temp = new ConfigQuery(configDocument).setError(configDocument, sectionName, error);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    // Sets the section's error and each parm's error; a null document starts a new one
    public static ConfigDocument setError(ConfigDocument configDocument, String sectionName, String error, String[] parmNames, String[] values, String[] errors) {
        ConfigDocument temp = null;
        try {
            // parmNames, values and errors are read in parallel up to parmNames.length. A null
            // parmNames, or a values or errors array shorter than parmNames, throws inside the
            // try, and the method returns null.
            if (configDocument == null) {
                // When no document is supplied, an empty root element gives setError one to start
                // from.
                configDocument = new ConfigDocument("<wap-provisioningdoc/>");
            }
            // If this call returns null, each setParmError below receives a null document and only
            // returns null, and null is also the overall result.
            temp = setError(configDocument, sectionName, error);
            for (int i = 0; i < parmNames.length; i++) {
                setParmError(temp, sectionName, parmNames[i], values[i], errors[i]);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static String setParmValues(ConfigDocument configDocument, String[] names, String[] values) {
        String temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                temp = new ConfigQuery(configDocument).setParmValues(names, values);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static ConfigDocument setVersion(ConfigDocument configDocument, String sectionName, String version) {
        ConfigDocument temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                // getVersion below queries the version with the same section name.
                temp = new ConfigQuery(configDocument).setVersion(sectionName, version);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static String getVersion(ConfigDocument configDocument, String sectionName) {
        String temp = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                temp = new ConfigQuery(configDocument).getVersion(sectionName);
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }

    public static String[] getCharacteristics(ConfigDocument configDocument, String cspName) {
        String[] returnValue = null;
        try {
            if (configDocument != null && configDocument.isValid()) {
                // Looks up characteristics for cspName through ConfigQuery.
                returnValue = new ConfigQuery(configDocument).getCharacteristics(cspName);
            }
        } catch (Exception e) {
            returnValue = null;
        }
        return returnValue;
    }
}
