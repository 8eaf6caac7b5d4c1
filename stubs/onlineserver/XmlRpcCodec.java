/*
 * XML-RPC reading and writing for the stand-in servers of stubs/onlineserver: a methodCall is read
 * into its method name and parameters, an answer or a fault is written as a methodResponse; the values
 * are read and written as the client stand-in (stubs/redstone) does.
 */
package onlineserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import redstone.xmlrpc.XmlRpcClient;

class XmlRpcCodec {

    /** A fault the service answers with instead of a value. */
    static class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Object[] readCall(byte[] body, String[] name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element call = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        name[0] = child(call, "methodName").getTextContent().trim();
        List<Object> params = new ArrayList<Object>();
        Element list = child(call, "params");
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.add(XmlRpcClient.readValue(child((Element) n, "value")));
            }
        }
        return params.toArray();
    }

    static String writeResponse(Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param>");
        XmlRpcClient.writeValue(sb, value);
        return sb.append("</param></params></methodResponse>").toString();
    }

    static String writeFault(int code, String message) {
        Map<String, Object> fault = new LinkedHashMap<String, Object>();
        fault.put("faultCode", code);
        fault.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault>");
        XmlRpcClient.writeValue(sb, fault);
        return sb.append("</fault></methodResponse>").toString();
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
