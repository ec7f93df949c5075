/*
 * Parses provisioning XML into a DOM once, at construction, and offers cursor-style walking over
 * it. firstCharacteristic and nextCharacteristic step from section to section, firstParm and
 * nextParm step through every child node of a section, and the attribute getters read elements
 * reached that way. A document that fails to parse is kept as a null DOM, which isValid reports,
 * and firstCharacteristic(null) expects a valid one. ConfigQuery walks and rewrites the
 * package-visible DOM, and toXml turns the DOM, or any single node, back into text.
 */
package com.zalvidor.emdk.config;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

// An XML provisioning document: <wap-provisioningdoc> holding <characteristic type=".."> sections,
// each holding <parm name=".." value=".."/> and <parm-query name=".."/>.
public class ConfigDocument {

    /**
     * desc texts that callers put on characteristic-error sections, as ConfigReaderTest does with
     * ERROR_PARAM and ERROR_WRONG_CSP.
     */
    public static final String ERROR_EXCEPTION = "Exception occurred";
    public static final String ERROR_WRONG_CSP = "Wrong characteristic type";
    public static final String ERROR_PARAM = "Invalid parm";
    public static final String ERROR_VALUE = "Invalid value";

    /**
     * Null when parsing failed; package-visible so ConfigQuery can create new elements in this
     * same DOM.
     */
    final Document document;

    public ConfigDocument(String xml) {
        Document parsed = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Needed so getLocalName, which isCharacteristic and ConfigQuery match on, returns the
            // element's name instead of null.
            factory.setNamespaceAware(true);
            parsed = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            parsed = null;
        }
        document = parsed;
    }

    public boolean isValid() {
        return document != null;
    }

    static boolean isCharacteristic(Node node) {
        // The element check keeps text nodes, whose local name is null, away from startsWith; the
        // prefix match counts characteristic-error sections too.
        return node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().startsWith("characteristic");
    }

    // The given node or the first section among its following siblings
    private static Node characteristicFrom(Node node) {
        while (node != null && !isCharacteristic(node)) {
            node = node.getNextSibling();
        }
        return node;
    }

    // The first section: the root itself where it is one (a single characteristic), else the root's first
    public Node firstCharacteristic(Node parent) {
        // XML from ConfigQuery.getCharacteristics has the section itself as root, so the root is
        // returned, nextCharacteristic finds no sibling, and the walk ends after one section.
        if (parent == null && isCharacteristic(document.getDocumentElement())) {
            return document.getDocumentElement();
        }
        return characteristicFrom((parent != null ? parent : document.getDocumentElement()).getFirstChild());
    }

    public Node nextCharacteristic(Node section) {
        return characteristicFrom(section.getNextSibling());
    }

    public Node firstParm(Node section) {
        // Returns the raw first child, text nodes included; callers filter with isElement.
        return section.getFirstChild();
    }

    public Node nextParm(Node parm) {
        return parm.getNextSibling();
    }

    public boolean isElement(Node node) {
        return node.getNodeType() == Node.ELEMENT_NODE;
    }

    public String getTypeAttribute(Node node) {
        // getAttribute gives an empty string, not null, for an absent attribute, as for a parm
        // with no value.
        return ((Element) node).getAttribute("type");
    }

    public String getNameAttribute(Node node) {
        return ((Element) node).getAttribute("name");
    }

    public String getValueAttribute(Node node) {
        return ((Element) node).getAttribute("value");
    }

    public String toXml(boolean indent) {
        return toXml(document, indent);
    }

    static String toXml(Node node, boolean indent) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return toXml(false);
    }
}
