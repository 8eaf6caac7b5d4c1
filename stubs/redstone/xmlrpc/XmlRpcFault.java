/*
 * Stand-in for the XML-RPC client library's fault: the server answered the call with a fault.
 * A checked exception apart from XmlRpcException, as callers catch both in turn.
 */
package redstone.xmlrpc;

public class XmlRpcFault extends Exception {

    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public XmlRpcFault(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
