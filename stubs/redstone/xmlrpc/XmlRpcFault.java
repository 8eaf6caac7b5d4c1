/*
 * Stand-in for the XML-RPC client library's fault: the server answered the call with a fault.
 */
package redstone.xmlrpc;

public class XmlRpcFault extends XmlRpcException {

    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public XmlRpcFault(int errorCode, String message) {
        super(message, null);
        this.errorCode = errorCode;
    }
}
