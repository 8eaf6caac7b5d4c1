/*
 * Stand-in for the XML-RPC client library's array: an XML-RPC <array> as a list of values.
 */
package redstone.xmlrpc;

import java.util.ArrayList;

public class XmlRpcArray extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    public XmlRpcStruct getStruct(int index) {
        return (XmlRpcStruct) get(index);
    }
}
