/*
 * Stand-in for the XML-RPC client library's struct: an XML-RPC <struct> as a map of member names to values.
 */
package redstone.xmlrpc;

import java.util.HashMap;

public class XmlRpcStruct extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String name) {
        Object value = get(name);
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue())
                : value == null ? null : Integer.valueOf(value.toString().trim());
    }

    public XmlRpcStruct getStruct(String name) {
        return (XmlRpcStruct) get(name);
    }
}
