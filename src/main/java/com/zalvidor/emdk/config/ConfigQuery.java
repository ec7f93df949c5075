/*
 * Searches and rewrites a ConfigDocument's DOM in place through ConfigDocument's walking methods.
 * findSection finds a section by case-insensitive type, and findParm finds an element in that
 * section by case-insensitive name. The public methods read values, versions and names from what
 * these find. Others turn sections and parms into characteristic-error, parm-error or answered
 * parm elements by renaming them, and add the elements that are absent. Some methods use the
 * constructor's document and others the one passed in, and the rewriting methods return that
 * document or its unindented XML.
 */
package com.zalvidor.emdk.config;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Reads and changes the sections and parms of a ConfigDocument in place
public class ConfigQuery {

    /**
     * Used only by methods without a ConfigDocument parameter; where one is present, the parameter
     * shadows this field.
     */
    private final ConfigDocument configDocument;

    public ConfigQuery(ConfigDocument configDocument) {
        this.configDocument = configDocument;
    }

    // The section of that type, a characteristic-error one included; null where there is none
    private static Element findSection(ConfigDocument configDocument, String sectionName) {
        Node section = configDocument.firstCharacteristic(null);
        while (section != null) {
            // The first matching section wins, so a later section of the same type is never
            // reached.
            if (configDocument.getTypeAttribute(section).equalsIgnoreCase(sectionName)) {
                return (Element) section;
            }
            section = configDocument.nextCharacteristic(section);
        }
        return null;
    }

    // The section's element of that local name ("parm", "parm-query", or null for either) and name
    private static Element findParm(ConfigDocument configDocument, Node section, String localName, String parmName) {
        Node node = configDocument.firstParm(section);
        while (node != null) {
            // isElement must come first because text nodes have a null local name; with localName
            // null, any element whose name begins with parm matches, a parm-error included.
            if (configDocument.isElement(node) && node.getLocalName().startsWith("parm")
                    && (localName == null || node.getLocalName().equals(localName))
                    && configDocument.getNameAttribute(node).equalsIgnoreCase(parmName)) {
                return (Element) node;
            }
            node = configDocument.nextParm(node);
        }
        return null;
    }

    private static Element rename(Element element, String localName) {
        // The returned node is used because the DOM may rename by replacing the element;
        // attributes and children move with it, so a section keeps its version and parms.
        return (Element) element.getOwnerDocument().renameNode(element, null, localName);
    }

    public String getParmValue(ConfigDocument configDocument, String sectionName, String parmName) {
        Element section = findSection(configDocument, sectionName);
        // Only a plain parm counts, so an unanswered parm-query of that name reads as null, while
        // a parm without a value attribute reads as an empty string.
        Element parm = section == null ? null : findParm(configDocument, section, "parm", parmName);
        return parm == null ? null : parm.getAttribute("value");
    }

    public String setParmError(ConfigDocument configDocument, String sectionName, String parmName, String value, String error) {
        Element section = findSection(configDocument, sectionName);
        // The section must exist. Any parm-like element of that name matches: for VERSION in
        // WirelessMgr the parm-query is renamed in place, while a new name such as NFC is appended
        // at the section's end.
        Element parm = findParm(configDocument, section, null, parmName);
        if (parm == null) {
            parm = (Element) section.appendChild(configDocument.document.createElementNS(null, "parm-error"));
            parm.setAttribute("name", parmName);
        }
        parm = rename(parm, "parm-error");
        parm.setAttribute("value", value == null ? "" : value);
        parm.setAttribute("desc", error);
        return configDocument.toXml(false);
    }

    public String[] getSectionNames() {
        ArrayList<String> names = new ArrayList<String>();
        Node section = configDocument.firstCharacteristic(null);
        while (section != null) {
            names.add(configDocument.getTypeAttribute(section));
            section = configDocument.nextCharacteristic(section);
        }
        return names.toArray(new String[names.size()]);
    }

    public String[] getParmQueryNames(ConfigDocument configDocument, String sectionName) {
        Element section = findSection(configDocument, sectionName);
        if (section == null) {
            // Null only for a missing section; a section without queries gives an empty array.
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        Node node = configDocument.firstParm(section);
        while (node != null) {
            if (configDocument.isElement(node) && node.getLocalName().equals("parm-query")) {
                names.add(configDocument.getNameAttribute(node));
            }
            node = configDocument.nextParm(node);
        }
        return names.toArray(new String[names.size()]);
    }

    public ConfigDocument setParmValue(String sectionName, String parmName, String value) {
        // Only a plain parm is changed, and the section and parm must both exist; the same
        // document is returned so calls can chain.
        findParm(configDocument, findSection(configDocument, sectionName), "parm", parmName).setAttribute("value", value);
        return configDocument;
    }

    public ConfigDocument setError(ConfigDocument configDocument, String sectionName, String error) {
        Element section = findSection(configDocument, sectionName);
        if (section == null) {
            // A missing section is appended after the existing ones, already named
            // characteristic-error; the rename below matters for an existing plain section.
            section = (Element) configDocument.document.getDocumentElement()
                    .appendChild(configDocument.document.createElementNS(null, "characteristic-error"));
            section.setAttribute("type", sectionName);
        }
        rename(section, "characteristic-error").setAttribute("desc", error);
        return configDocument;
    }

    // Answers each named parm-query of the document: it becomes a parm holding the value
    public String setParmValues(String[] names, String[] values) {
        Node section = configDocument.firstCharacteristic(null);
        while (section != null) {
            // values[i] answers names[i], so values needs at least as many entries as names. Each
            // pass answers only the first matching query in the section, so a second copy of a
            // name stays a parm-query unless the name is listed twice.
            for (int i = 0; i < names.length; i++) {
                Element query = findParm(configDocument, section, "parm-query", names[i]);
                if (query != null) {
                    rename(query, "parm").setAttribute("value", values[i]);
                }
            }
            section = configDocument.nextCharacteristic(section);
        }
        return configDocument.toXml(false);
    }

    public ConfigDocument setVersion(String sectionName, String version) {
        findSection(configDocument, sectionName).setAttribute("version", version);
        return configDocument;
    }

    public String getVersion(String sectionName) {
        Element section = findSection(configDocument, sectionName);
        // hasAttribute turns an absent version into null instead of the empty string that
        // getAttribute would give.
        return section == null || !section.hasAttribute("version") ? null : section.getAttribute("version");
    }

    public String[] getCharacteristics(String cspName) {
        ArrayList<String> sections = new ArrayList<String>();
        Node section = configDocument.firstCharacteristic(null);
        while (section != null) {
            if (configDocument.getTypeAttribute(section).equalsIgnoreCase(cspName)) {
                // Each section is serialized on its own as a root element, so a ConfigDocument
                // parsed from it finds the section through firstCharacteristic(null).
                sections.add(ConfigDocument.toXml(section, false));
            }
            section = configDocument.nextCharacteristic(section);
        }
        return sections.toArray(new String[sections.size()]);
    }
}
