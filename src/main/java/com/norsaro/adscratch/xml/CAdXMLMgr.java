package com.norsaro.adscratch.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses reply XML into CAtXMLItem trees.
 */
public class CAdXMLMgr {

    /**
     * Null, empty or unreadable input gives an empty item (no name, no children), so the reply
     * counts as one that never came.
     */
    public static CAtXMLItem ParseXmlString(String strXML) {
        CAtXMLItem root = new CAtXMLItem();
        if (strXML == null || strXML.length() == 0) {
            return root;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Reports errors by throwing only, without printing them.
            builder.setErrorHandler(new DefaultHandler());
            Element element = builder.parse(new InputSource(new StringReader(strXML))).getDocumentElement();
            root.m_strName = element.getTagName();
            fill(root, element);
        } catch (Exception e) {
            return new CAtXMLItem();
        }
        return root;
    }

    private static void fill(CAtXMLItem item, Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) node;
                fill(item.AddChild(child.getTagName(), child.getTextContent(), false), child);
            }
        }
    }
}
