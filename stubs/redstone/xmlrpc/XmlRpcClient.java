/*
 * Stand-in for the XML-RPC client library's client (no registry serves that library): sends a
 * methodCall over HTTP POST and reads the methodResponse, with the XML-RPC value types strings,
 * ints, booleans, doubles, dates, base64, structs and arrays.
 */
package redstone.xmlrpc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlRpcClient {

    private static final String DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";

    private final URL url;

    /**
     * streamMessages is ignored in this stub, which always builds the whole call in a
     * StringBuilder before sending it, unlike the library's client, which uses this flag to choose
     * between streaming the message and completing it locally before it is sent.
     */
    public XmlRpcClient(String url, boolean streamMessages) throws MalformedURLException {
        this.url = new URL(url);
    }

    public Object invoke(String method, Object[] arguments) throws XmlRpcException, XmlRpcFault {
        StringBuilder call = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
        call.append(escape(method)).append("</methodName><params>");
        for (Object argument : arguments) {
            call.append("<param>");
            writeValue(call, argument);
            call.append("</param>");
        }
        call.append("</params></methodCall>");
        byte[] body;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(call.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            }
        } catch (Exception e) {
            throw new XmlRpcException("The XML-RPC call " + method + " failed: " + e.getMessage(), e);
        }
        Element response;
        try {
            response = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
        } catch (Exception e) {
            throw new XmlRpcException("The answer to " + method + " is no XML-RPC response", e);
        }
        Element fault = child(response, "fault");
        if (fault != null) {
            XmlRpcStruct struct = (XmlRpcStruct) readValue(child(fault, "value"));
            throw new XmlRpcFault(struct.getInteger("faultCode"), struct.getString("faultString"));
        }
        Element params = child(response, "params");
        Element param = params == null ? null : child(params, "param");
        return param == null ? null : readValue(child(param, "value"));
    }

    /** Public for the stand-in servers of stubs/onlineserver, which read and write the same values. */
    public static void writeValue(StringBuilder sb, Object value) {
        sb.append("<value>");
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            sb.append("<int>").append(value).append("</int>");
        } else if (value instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else if (value instanceof Number) {
            sb.append("<double>").append(value).append("</double>");
        } else if (value instanceof Date) {
            sb.append("<dateTime.iso8601>").append(new SimpleDateFormat(DATE_FORMAT).format((Date) value))
                    .append("</dateTime.iso8601>");
        } else if (value instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
        } else if (value instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(member.getKey()))).append("</name>");
                writeValue(sb, member.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (value instanceof Collection || value instanceof Object[]) {
            sb.append("<array><data>");
            for (Object item : value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value) {
                writeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(value == null ? "" : value.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    public static Object readValue(Element value) {
        Element typed = firstElement(value);
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent().trim();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text);
            case "boolean":
                return "1".equals(text) || "true".equalsIgnoreCase(text);
            case "double":
                return Double.valueOf(text);
            case "dateTime.iso8601":
                try {
                    return new SimpleDateFormat(DATE_FORMAT).parse(text);
                } catch (java.text.ParseException e) {
                    throw new XmlRpcException("Bad date " + text, e);
                }
            case "base64":
                return Base64.getMimeDecoder().decode(text);
            case "struct":
                XmlRpcStruct struct = new XmlRpcStruct();
                for (Node n = typed.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && ((Element) n).getTagName().equals("member")) {
                        struct.put(child((Element) n, "name").getTextContent(), readValue(child((Element) n, "value")));
                    }
                }
                return struct;
            case "array":
                XmlRpcArray array = new XmlRpcArray();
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

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
