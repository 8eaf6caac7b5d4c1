/*
 * Stand-in for the XML-RPC client library's exception (no registry serves that library):
 * a call that could not be made or whose answer could not be read.
 */
package redstone.xmlrpc;

public class XmlRpcException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public XmlRpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
