/*
 * Stand-in for the XML-RPC client library's Base64 helper; hands on to java.util.Base64.
 */
package redstone.xmlrpc.util;

public class Base64 {

    public static char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }
}
