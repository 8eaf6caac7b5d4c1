/*
 * Converts objects to and from XML with the java.beans XMLEncoder and XMLDecoder. The string
 * variants pass UTF-8 bytes through in-memory streams, and the file variants open file streams.
 * All of them funnel into writeXmlToStream or readXmlStream. Both of those close the encoder or
 * decoder, which also closes the stream passed in, so callers must not reuse it. Open and encoding
 * failures are logged and give "", null or no output instead of an exception.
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
 * Utility class with methods for performing xml serialization.
 */
public class XmlSerializer {
  private static final Log LOG = LogFactory.getLog(XmlSerializer.class);

  /**
   * Serializes the given object into xml format, and returns the xml string.
   */
  public static String toXmlString(Object object) {
    // Closing the encoder also closes this stream, but a ByteArrayOutputStream can still be read
    // after close.
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    writeXmlToStream(object, out);
    try {
      return out.toString("UTF-8");
    } catch (UnsupportedEncodingException e) {
      LOG.error("Can not generate XML for the object since the encoding is unsupported: "
          + e.getMessage());
    }
    return "";
  }

  /**
   * Serializes the given object into xml format, and writes the xml to a file.
   */
  public static void writeXml(Object object, File file) {
    try {
      // If the file cannot be opened for writing, the error is logged and nothing is written.
      FileOutputStream outputStream = new FileOutputStream(file);

      writeXmlToStream(object, outputStream);
    } catch (FileNotFoundException e) {
      LOG.error("Can not generate XML for the object since the given file is not found: "
          + e.getMessage());
    }
  }

  /**
   * Serializes the given object into xml format, and writes the xml to a stream.
   */
  public static void writeXmlToStream(Object o, OutputStream out) {
    XMLEncoder encoder = new XMLEncoder(out);

    encoder.writeObject(o);
    encoder.close();
  }

  /**
   * Parses an object from the xml string.
   */
  public static Object parseXmlString(String contents) {
    try {
      // Encodes as UTF-8 to match the bytes toXmlString decodes.
      InputStream in = new ByteArrayInputStream(contents.getBytes("UTF-8"));

      return readXmlStream(in);
    } catch (UnsupportedEncodingException e) {
      LOG.error("Trying to use unsupported encoding when parsing xml string.");
    }
    return null;
  }

  /**
   * Parses an object from the xml file.
   */
  public static Object readXml(File file) {
    try {
      // A missing or unreadable file is logged and gives null.
      FileInputStream in = new FileInputStream(file);

      return readXmlStream(in);
    } catch (FileNotFoundException e) {
      LOG.error("Can not find file '" + file.getAbsolutePath() + "' for xml parsing.");
    }
    return null;
  }

  /**
   * Parses the object from the XML InputStream.
   */
  public static Object readXmlStream(InputStream in) {
    XMLDecoder decoder = new XMLDecoder(in);
    // Only the first top-level object in the stream is returned.
    Object result = decoder.readObject();

    decoder.close();

    return result;
  }

}
