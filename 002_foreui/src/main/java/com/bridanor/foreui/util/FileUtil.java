/*
 * Static file and string helpers: MD5 digests as hex text, splitting file names, copying,
 * downloading and deleting files, and a reversible character transform. Failures are logged
 * through commons-logging and reported as null or false rather than thrown, so callers must check
 * return values.
 */
package com.bridanor.foreui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUtil {
  private static final Log LOG = LogFactory.getLog(FileUtil.class);

  /**
   * Formats each byte as two uppercase hex digits, treating it as unsigned, so 10 gives "0A" and
   * -1 gives "FF". An empty array gives "".
   */
  public static String toHex(byte[] data) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < data.length; i++) {
      byte b = data[i];
      result.append(String.format("%02X", b));
    }
    return result.toString();
  }

  /**
   * Hashes the UTF-8 bytes of the string. A null string ends in the catch and returns null.
   */
  public static String md5String(String st) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(st.getBytes("UTF-8"));
      return toHex(md.digest());
    } catch (Exception e) {
      LOG.error(e);
    }
    return null;
  }

  /**
   * Computes the MD5 hash of the requested part of the given byte buffer and returns it as a
   * string.
   */
  public static String md5(byte[] data, int start, int length) {
    // A start or length outside the array makes update throw, which is logged and gives null.
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(data, start, length);
      return toHex(md.digest());
    } catch (Exception e) {
      LOG.error(e);
    }
    return null;
  }

  public static String md5File(File file) {
    // Missing paths and directories give null without logging.
    if (!file.exists() || !file.isFile()) {
      return null;
    }
    byte[] buffer = new byte[1024];

    MessageDigest md;
    try {
      md = MessageDigest.getInstance("MD5");
      FileInputStream fis = new FileInputStream(file);
      int bytesReaded;
      // Reads in 1024-byte chunks, so the file is never held in memory all at once.
      while ((bytesReaded = fis.read(buffer, 0, 1024)) != -1) {
        md.update(buffer, 0, bytesReaded);
      }
      fis.close();
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
    // Unlike md5 and md5String, this result is lowercase and drops leading zeros, so it can be
    // shorter than 32 characters and will not equal their output for the same bytes.
    return new BigInteger(1, md.digest()).toString(16);
  }

  public static String getFileExtension(File file) {
    return getExtension(file.getName());
  }

  public static String getExtension(String fileName) {
    String ext = "";
    int i = fileName.lastIndexOf('.');
    // A dot at index 0 or at the end does not count, so ".bashrc" and "a." give "", while
    // "a.tar.gz" gives "gz".
    if (i > 0 && i < fileName.length() - 1) {
      ext = fileName.substring(i + 1);
    }
    return ext;
  }

  public static String getBaseName(File file) {
    return getBaseName(file.getName());
  }

  public static String getBaseName(String fileName) {
    String base = fileName;
    int i = fileName.lastIndexOf('.');
    // Uses the same dot rule as getExtension, so "a.tar.gz" gives "a.tar" and ".bashrc" stays
    // whole.
    if (i > 0 && i < fileName.length() - 1) {
      base = fileName.substring(0, i);
    }
    return base;
  }

  public static boolean copyFile(String sourceFileName, String destFileName) {
    FileChannel src = null, dest = null;
    try {
      src = (new FileInputStream(sourceFileName)).getChannel();
      dest = (new FileOutputStream(destFileName)).getChannel();
      // Copies the whole source in one channel transfer starting at destination offset 0; an
      // existing destination file is overwritten.
      dest.transferFrom(src, 0, src.size());
      src.close();
      dest.close();
      return true;
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
    }
    return false;
  }

  public static final boolean downloadFile(URL url, String fullPathFileName) {
    try {
      byte[] buffer = new byte[1024];
      int byteRead;

      InputStream inStream = url.openStream();
      FileOutputStream outStream = new FileOutputStream(fullPathFileName);

      // Copies in 1 KB chunks until the URL stream ends. Any exception, including a failure to
      // open, gives false.
      while ((byteRead = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, byteRead);
      }
      outStream.close();
      inStream.close();
      return true;
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      return false;
    }
  }

  public static void deleteDirectory(File dir) {
    if (dir == null || !dir.exists() || !dir.isDirectory()) {
      return;
    }
    File files[] = dir.listFiles();
    // Deletes depth first. Files are removed and subdirectories recurse, so each directory is
    // already empty when its own delete runs.
    for (File file : files) {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        deleteDirectory(file);
      }
    }
    dir.delete();
  }

  public static String lineSeparator() {
    return System.getProperty("line.separator");
  }

  /**
   * Transforms every character of the string with {@link #transformChar(char)} and escapes
   * backslashes and double quotes in the result. Returns an empty string for null.
   */
  public static String escapeString(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      c = transformChar(c);
      // The escape test runs on the transformed character, so it is the output backslashes and
      // quotes that get escaped.
      if (c == '\\' || c == '"') {
        result.append('\\');
      }
      result.append(c);
    }
    return result.toString();
  }

  /** Inverts the lowest five bits of the character. */
  private static char transformChar(char c) {
    // Equivalent to XOR with 31, so applying it twice restores the character. 'A' (0x41) has low
    // bits 00001, which become 11110, giving 0x5E '^'.
    int shift = (c & 31);
    c = (char) ((c & ~31) | (~shift & 31));
    return c;
  }

  /**
   * Transforms every character of the string with {@link #transformChar(char)}. Returns an empty
   * string for null.
   */
  public static String transformChars(String s) {
    if (s == null) {
      return "";
    }
    // Because transformChar is its own inverse, calling this twice returns the original string.
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      c = transformChar(c);
      result.append(c);
    }
    return result.toString();
  }

}
