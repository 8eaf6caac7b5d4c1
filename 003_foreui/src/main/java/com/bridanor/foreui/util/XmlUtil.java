/*
 * Converts objects to and from XML with the java.beans XMLEncoder and XMLDecoder, working on
 * strings, files or streams. The string and file overloads only wrap their input in a stream and
 * delegate to the stream overloads. Those overloads do the encoding or decoding and close the
 * stream afterwards. Failures to open a file or use an encoding are logged and give an empty
 * string, no output or null; other exceptions reach the caller.
 */
package com.bridanor.foreui.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A collection of helper methods to generate XML.
 */
public class XmlUtil {
    
    /**
     * Logger for the file-opening and encoding failures caught in this class.
     */
    private static final Log LOG = LogFactory.getLog(XmlUtil.class);

    /**
	 * Generates an XML representation of the object as a string.
	 * 
	 * @return An XML representation of the object, or an empty string on failure.
	 */
	public static String generateXmlFromObject(Object obj) {
		// An in-memory buffer collects the encoder's bytes. The encoder writes UTF-8 by default,
		// which is why the buffer is decoded with the same charset below.
		ByteArrayOutputStream xmlStream = new ByteArrayOutputStream();
		generateXmlFromObject(obj, xmlStream);
		String result = "";
		try {
			result = xmlStream.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
		    LOG.error("Can not generate XML for the object since the encoding is unsupported: " + e.getMessage()); 
		}
		return result;
	}

	/**
	 * Generates an XML representation of the object. The XML
	 * data are written to the given file.
	 * 
	 * @param file
	 *            The file where the object is serialized.
	 */
	public static void generateXmlFromObject(Object obj, File file) {
	    try {
    		// The stream is not closed here because the stream overload closes it through the
    		// encoder.
    		OutputStream xmlStream = new FileOutputStream(file);
    		generateXmlFromObject(obj, xmlStream);
	    } catch (FileNotFoundException e) {
	        LOG.error("Can not generate XML for the object since the given file is not found: " + e.getMessage());
	    }
	}

	/**
	 * Generates an XML representation of the object into the given
	 * output stream, which is closed afterwards.
	 * 
	 * @param xmlStream the target stream
	 */
	public static void generateXmlFromObject(Object obj, OutputStream xmlStream) {
	    XMLEncoder encoder = new XMLEncoder(xmlStream);
	    // Problems while writing the object go to the encoder's exception listener rather than
	    // being thrown, so this method does not report them to its caller.
	    encoder.writeObject(obj);
	    // Closing writes the closing XML and also closes the given stream, so nothing can be
	    // written to it afterwards.
	    encoder.close();
	}
	
	/**
	 * Generate object from the given xml string.
	 * 
	 * @param xml the xml string
	 * @return the decoded object, or null if the encoding is unsupported
	 */
    public static Object parseXmlAsObject(String xml) {
        try {
            // The string becomes UTF-8 bytes because the decoder reads a byte stream. A null
            // string throws NullPointerException, which is not caught here.
            InputStream xmlStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            return parseXmlAsObject(xmlStream);
        } catch (UnsupportedEncodingException e) {
         // An invalid encoding is specified for parsing the given XML input.
            LOG.error("Trying to use unsupported encoding when parsing xml string.");
            return null;
        }
    }

    /**
     * Parse the given xml file to get the object.
     * 
     * @param file the xml file
     * @return the decoded object, or null if the file is not found
     */
    public static Object parseXmlAsObject(File file) {
        try {
            InputStream xmlStream = new FileInputStream(file);
            // The opened stream is closed by the stream overload once decoding ends.
            return parseXmlAsObject(xmlStream);
        } catch (FileNotFoundException e) {
            LOG.error("Can not find file '" + file.getAbsolutePath() + "' for xml parsing.");
            return null;
        }
    }

    /**
     * Parse the given xml stream to get the object.
     * 
     * @param xmlStream the xml input stream
     * @return the decoded object
     */
    public static Object parseXmlAsObject(InputStream xmlStream) {
        XMLDecoder decoder = new XMLDecoder(xmlStream);
        // Only the first object in the stream is read. A stream holding no object makes readObject
        // throw ArrayIndexOutOfBoundsException, which reaches the caller.
        Object result = decoder.readObject();
        // Closing the decoder also closes the given stream, which ends the file or byte stream
        // opened by the other overloads.
        decoder.close();
        return result;
    }
}
