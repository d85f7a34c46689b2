package com.norsaro.adscratch.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * One XML element: m_strName is its tag, and it holds either a text value or child items. Requests
 * are built with SetParam and written by GetXML; replies parsed by CAdXMLMgr are read with GetProp.
 */
public class CAtXMLItem {
    public String m_strName;
    private String m_strValue;
    private boolean m_blCDATA;
    private final List<CAtXMLItem> m_lstChildren = new ArrayList<CAtXMLItem>();

    public void SetParam(String name, String value) {
        AddChild(name, value, false);
    }

    public void SetParamCDATA(String name, String value) {
        AddChild(name, value, true);
    }

    CAtXMLItem AddChild(String name, String value, boolean cdata) {
        CAtXMLItem item = new CAtXMLItem();
        item.m_strName = name;
        item.m_strValue = value == null ? "" : value;
        item.m_blCDATA = cdata;
        m_lstChildren.add(item);
        return item;
    }

    public String GetXML() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(m_strName).append('>');
        if (!m_lstChildren.isEmpty()) {
            for (CAtXMLItem child : m_lstChildren) {
                child.write(sb);
            }
        } else if (m_blCDATA) {
            sb.append("<![CDATA[").append(m_strValue).append("]]>");
        } else if (m_strValue != null) {
            for (int i = 0; i < m_strValue.length(); i++) {
                char c = m_strValue.charAt(i);
                switch (c) {
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '&': sb.append("&amp;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default: sb.append(c);
                }
            }
        }
        sb.append("</").append(m_strName).append('>');
    }

    private CAtXMLItem find(String name) {
        for (CAtXMLItem child : m_lstChildren) {
            if (child.m_strName.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Text of the direct child element name, or null when there is none.
     */
    public String GetProp(String name) {
        CAtXMLItem item = find(name);
        return item == null ? null : item.m_strValue;
    }

    /**
     * 0 when the child is missing or not a number.
     */
    public int GetPropInt(String name) {
        try {
            return Integer.parseInt(GetProp(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The child items of the direct child name, an empty list when there is none.
     */
    public List<CAtXMLItem> GetPropList(String name) {
        CAtXMLItem item = find(name);
        return item == null ? new ArrayList<CAtXMLItem>() : item.m_lstChildren;
    }
}
