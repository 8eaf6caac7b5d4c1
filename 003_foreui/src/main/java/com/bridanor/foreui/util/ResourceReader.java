/*
 * Loads a resource through this class and returns its bytes decoded as UTF-8.
 */
package com.bridanor.foreui.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads class path resources as text.
 */
public class ResourceReader {

    private static final Log log = LogFactory.getLog(ResourceReader.class);

    /**
     * Read contents of an resource file whose path (or relative path) is
     * resourcePath in resource bundle to a string.
     *
     * This method does not care whether there is an leading slash.
     *
     * @param resourcePath File path in resource bundle.
     * @return A string storing contents of the resource.
     */
    public static String readResource(String resourcePath) {
        // An empty string comes back when the resource cannot be read, because errors are logged
        // and swallowed.
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is;
            // Read in 1 KB chunks into a growing buffer until the stream ends.
            byte[] buf = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is = ResourceReader.class.getResourceAsStream(resourcePath);
            // Class.getResourceAsStream resolves a path without a leading slash relative to this
            // class's package, so a root path like conf/x.txt fails there, and the retry with a
            // slash searches from the class path root.
            if (is == null) {
                is = ResourceReader.class.getResourceAsStream("/" + resourcePath);
            }
            // If both lookups fail, is is null and this read throws; the catch logs the exception
            // and the empty builder is returned.
            int len = is.read(buf);
            while (len != -1) {
                bos.write(buf, 0, len);
                len = is.read(buf);
            }
            // Decoding once at the end keeps multi-byte characters intact even when they are split
            // across chunks.
            sb.append(new String(bos.toByteArray(), "UTF-8"));
            is.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return sb.toString();
    }
}
