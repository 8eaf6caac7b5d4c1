/*
 * XML-RPC reading and writing for the stand-in servers of stubs/onlineserver: a methodCall is read
 * into its method name and parameters (int, boolean, double, string, base64, dateTime, struct as
 * Map, array as List), an answer or a fault is written as a methodResponse.
 */
package onlineserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
                params.add(readValue(child((Element) n, "value")));
            }
        }
        return params.toArray();
    }

    static String writeResponse(Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><params><param>");
        writeValue(sb, value);
        return sb.append("</param></params></methodResponse>").toString();
    }

    static String writeFault(int code, String message) {
        Map<String, Object> fault = new LinkedHashMap<String, Object>();
        fault.put("faultCode", code);
        fault.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse><fault>");
        writeValue(sb, fault);
        return sb.append("</fault></methodResponse>").toString();
    }

    private static Object readValue(Element value) {
        Element typed = null;
        for (Node n = value.getFirstChild(); n != null && typed == null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                typed = (Element) n;
            }
        }
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent().trim();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text);
            case "boolean":
                return "1".equals(text);
            case "double":
                return Double.valueOf(text);
            case "base64":
                return Base64.getMimeDecoder().decode(text);
            case "struct":
                Map<String, Object> struct = new LinkedHashMap<String, Object>();
                for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        struct.put(child((Element) n, "name").getTextContent(), readValue(child((Element) n, "value")));
                    }
                }
                return struct;
            case "array":
                List<Object> array = new ArrayList<Object>();
                Element data = child(typed, "data");
                for (Node n = data == null ? null : data.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        array.add(readValue((Element) n));
                    }
                }
                return array;
            default:
                return typed.getTextContent();
        }
    }

    private static void writeValue(StringBuilder sb, Object value) {
        sb.append("<value>");
        if (value instanceof Integer) {
            sb.append("<int>").append(value).append("</int>");
        } else if (value instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else if (value instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(member.getKey()))).append("</name>");
                writeValue(sb, member.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (value instanceof List) {
            sb.append("<array><data>");
            for (Object item : (List<?>) value) {
                writeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(value == null ? "" : value.toString())).append("</string>");
        }
        sb.append("</value>");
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
